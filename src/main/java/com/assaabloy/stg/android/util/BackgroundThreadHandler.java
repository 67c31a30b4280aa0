package com.assaabloy.stg.android.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Creates handlers on their own background threads. Owners end a thread with getLooper().quit().
 */
public final class BackgroundThreadHandler {
    private BackgroundThreadHandler() {}

    public static Handler createInstance() {
        HandlerThread thread = new HandlerThread("BackgroundThreadHandler");
        thread.start();
        return new Handler(thread.getLooper());
    }
}
