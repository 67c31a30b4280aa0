package com.ralnevio.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context, kept by the SDKs when they are initialized.
 */
public class ApplicationUtil {
    @SuppressLint("StaticFieldLeak")
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
