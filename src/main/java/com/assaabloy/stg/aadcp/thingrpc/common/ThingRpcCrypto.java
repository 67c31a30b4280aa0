/*
 * Holds a single P256CryptoLib, created when the class loads. cryptoLib returns that same instance
 * on every call.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import com.assaabloy.stg.aadcp.thingrpc.common.p256.P256CryptoLib;

/**
 * The crypto library in use: P-256.
 */
public final class ThingRpcCrypto {
    private static final ThingRpcCryptoLib<?> CRYPTO_LIB = new P256CryptoLib();

    private ThingRpcCrypto() {
    }

    public static ThingRpcCryptoLib<?> cryptoLib() {
        return CRYPTO_LIB;
    }
}
