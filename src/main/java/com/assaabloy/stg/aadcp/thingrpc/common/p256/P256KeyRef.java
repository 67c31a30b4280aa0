package com.assaabloy.stg.aadcp.thingrpc.common.p256;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcKeyRef;

import java.security.KeyPair;

/**
 * A P-256 key pair held in memory.
 */
public class P256KeyRef implements ThingRpcKeyRef {
    public final KeyPair keyPair;

    public P256KeyRef(KeyPair keyPair) {
        this.keyPair = keyPair;
    }
}
