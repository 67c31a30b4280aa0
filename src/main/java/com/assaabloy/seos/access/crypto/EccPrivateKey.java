package com.assaabloy.seos.access.crypto;

import java.util.Map;

/** A P-256 private key. */
public interface EccPrivateKey {
    /** ECDH with the peer's key, then derives one symmetric key per requested id from the shared secret. */
    Map<Byte, SymmetricKey> deriveKeys(byte[] peerPublicKey, byte[] context, byte... keyIds);

    byte[] getBytes();

    EcdsaSignature sign(byte[] data);
}
