package com.assaabloy.cliq.sdk.core;

/**
 * The clock the SDK reads; a seam so that times can be controlled.
 */
public class TimeUtil {
    public long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
