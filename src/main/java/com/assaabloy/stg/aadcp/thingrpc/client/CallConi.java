package com.assaabloy.stg.aadcp.thingrpc.client;

/**
 * A call in progress. The get methods wait for the response and throw {@link Timeout} when it
 * does not come in time, or {@link ReqException} when the Thing answers with an error.
 */
public interface CallConi {
    byte[] get();

    byte[] get(long timeoutMillis);

    <T> T get(long timeoutMillis, Class<T> clazz);

    <T> T get(Class<T> clazz);

    boolean hasResponse();
}
