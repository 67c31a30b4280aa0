package com.assaabloy.seos.access.crypto;

import java.util.Map;

/** Key pairs whose key derivation is that of their private key. */
public abstract class EccKeyPairImpl implements EccKeyPair {
    @Override
    public Map<Byte, SymmetricKey> deriveKeys(byte[] peerPublicKey, byte[] context, byte... keyIds) {
        return getPrivateKey().deriveKeys(peerPublicKey, context, keyIds);
    }
}
