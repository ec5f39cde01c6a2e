package com.zenrolio.foundation.android;

import android.app.Application;

/**
 * The library's application; the library's storage and services reach the context through it.
 */
public class FoundationApplication extends Application {

    private static FoundationApplication instance;

    public static FoundationApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
