/*
 * Holds one application Context in a static field, so code without a Context can reach the package
 * manager, package name, system services and assets. init must run first; until then every getter
 * throws IllegalStateException through requireContext.
 */
package com.assaabloy.stg.cliq.android.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

/**
 * Hands out the application context's services to code that has no context of its own.
 */
public final class ContextProvider {
    /**
     * Volatile, so a context set by init on one thread is seen by getters on other threads.
     */
    private static volatile Context context;

    private ContextProvider() {}

    public static void init(Context context) {
        // Keeping the application context rather than the argument avoids holding on to an
        // activity that was passed in.
        ContextProvider.context = context.getApplicationContext();
    }

    public static PackageManager getPackageManager() {
        return requireContext().getPackageManager();
    }

    public static String getPackageName() {
        return requireContext().getPackageName();
    }

    public static Object getSystemService(String name) {
        return requireContext().getSystemService(name);
    }

    public static AssetManager getAssets() {
        return requireContext().getAssets();
    }

    private static Context requireContext() {
        if (context == null) {
            throw new IllegalStateException("ContextProvider not initialized.");
        }
        return context;
    }
}
