package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * Reference to a private key held by a {@link ThingRpcCryptoLib}.
 */
public interface ThingRpcKeyRef {
}
