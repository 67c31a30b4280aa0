/*
 * Interface for an elliptic-curve key pair that also derives symmetric keys from a peer's public
 * key.
 */
package com.assaabloy.seos.access.crypto;

import java.util.Map;

public interface EccKeyPair {
    EccPublicKey getPublicKey();

    EccPrivateKey getPrivateKey();

    Map<Byte, SymmetricKey> deriveKeys(byte[] peerPublicKey, byte[] context, byte... keyIds);
}
