package com.assaabloy.seos.access.crypto;

/** The encryption and MAC keys a key derivation produced. */
public class KeyDerivationResult extends SymmetricKeyPair {
    public KeyDerivationResult(SymmetricKey encryptionKey, SymmetricKey macKey) {
        super(encryptionKey, macKey);
    }
}
