/*
 * Receives start and resume callbacks from any androidx LifecycleOwner it observes, overriding
 * only those two of DefaultLifecycleObserver's default methods.
 */
package com.zenrolio.foundation.android.advertising.integration.nativeads;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class NativeAdControllerObserver implements DefaultLifecycleObserver {
    @Override
    public void onResume(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        throw null;
    }
}
