/*
 * Clock backed by System.currentTimeMillis, which counts milliseconds since the Unix epoch.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

public class SystemClock implements Clock {
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }
}
