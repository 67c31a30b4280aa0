package com.assaabloy.stg.aadcp.thingrpc.common;

public interface Clock {
    /**
     * Current time in milliseconds.
     */
    long getTime();
}
