package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * Turns ThingRPC messages into bytes and back.
 */
public interface ThingRpcDomainSerializer {
    byte[] toBytes(Object object);

    <T> T fromBytes(byte[] content, Class<T> clazz);

    /**
     * Converts an already decoded value (for example a map) into an instance of clazz.
     */
    <T> T convertTo(Object val, Class<T> clazz);
}
