package com.assaabloy.stg.aadcp.thingrpc.client;

/**
 * An event subscription in progress; get waits for the Thing to confirm it.
 */
public interface EventConi {
    byte[] get();

    byte[] get(long timeoutMillis);
}
