/*
 * Starts the app process and registers one LifecycleFragmentInjector to receive activity lifecycle
 * callbacks.
 */
package com.melnotec.manhwa_app;

import android.app.Application;

import unnamed.LifecycleFragmentInjector;

/**
 * The app's process: registers the lifecycle report fragment injector once, so every activity
 * creation reaches it.
 */
public final class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate, so every activity created later in the process is seen.
        registerActivityLifecycleCallbacks(new LifecycleFragmentInjector());
    }
}
