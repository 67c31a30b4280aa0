package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * Marks the types that travel as ThingRPC message content (requests, responses, parameters).
 */
public interface ThingRpcSerializable {
}
