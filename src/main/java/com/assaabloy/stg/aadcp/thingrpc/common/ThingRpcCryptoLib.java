package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * Signing and verification used for delegation chains. Keys and signatures are raw bytes.
 */
public interface ThingRpcCryptoLib<K extends ThingRpcKeyRef> {
    byte[] sign(byte[] data, K keyRef);

    byte[] getPublicKey(K keyRef) throws BadKeyRefException;

    void verify(byte[] data, byte[] signature, byte[] publicKey) throws BadSignatureException;

    int getSignatureSizeBytes();
}
