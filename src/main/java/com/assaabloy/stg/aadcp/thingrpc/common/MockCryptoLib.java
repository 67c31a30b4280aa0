package com.assaabloy.stg.aadcp.thingrpc.common;

import java.util.Arrays;

/**
 * A crypto library for use where real crypto is not in use.
 * The [sign] method always returns the zero array of size 64 bytes, and [getPublicKey] always returns the zero
 * array of size 64 bytes as well.
 * [verify] accepts only the zero array as signature and throws [BadSignatureException] for any other array.
 */
public class MockCryptoLib implements ThingRpcCryptoLib {

    /**
     * Same length as a raw P-256 signature (P256Signature.SIGNATURE_SIZE_BYTES, 32 + 32).
     */
    static private final int SIGNATURE_SIZE_BYTES = 64;

    @Override
    public byte[] sign(byte[] messageToSign, ThingRpcKeyRef thingRpcKeyRef) {
        return new byte[SIGNATURE_SIZE_BYTES];
    }

    @Override
    public byte[] getPublicKey(ThingRpcKeyRef thingRpcKeyRef) {
        // Also 64 zero bytes, sized by the signature constant.
        return new byte[SIGNATURE_SIZE_BYTES];
    }

    @Override
    public void verify(byte[] dataToVerify, byte[] signatureToVerify, byte[] publicKey) throws BadSignatureException {
        // Data and public key are ignored. A null signature also fails, since Arrays.equals(null,
        // array) is false.
        if (!Arrays.equals(signatureToVerify, new byte[SIGNATURE_SIZE_BYTES])) {
            throw new BadSignatureException();
        }
    }

    @Override
    public int getSignatureSizeBytes() {
        return SIGNATURE_SIZE_BYTES;
    }
}
