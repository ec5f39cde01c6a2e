package com.zenrolio.foundation.android.advertising.integration.nativeads;

import androidx.lifecycle.c_2;
import androidx.lifecycle.d_2;
import androidx.lifecycle.p_2;

class NativeAdControllerObserver implements d_2 {
    @Override
    public void a(p_2 owner) {
        throw null;
    }

    @Override
    public void b(p_2 owner) {
        // Each override forwards to the c_2 helper of its own name only here and in f; c calls
        // c_2.a and g calls c_2.e, so keep these pairings.
        c_2.b(this, owner);
    }

    @Override
    public void c(p_2 owner) {
        c_2.a(this, owner);
    }

    @Override
    public void e(p_2 owner) {
        throw null;
    }

    @Override
    public void f(p_2 owner) {
        c_2.f(this, owner);
    }

    @Override
    public void g(p_2 owner) {
        c_2.e(this, owner);
    }
}
