/*
 * Groups a session's encryption and MAC keys with the algorithm named for encryption.
 */
package com.assaabloy.seos.access.crypto;

/** The encryption and MAC keys of a session. */
public class SymmetricKeyPair {
    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    private final EncryptionAlgorithm encryptionAlgorithm;

    public SymmetricKeyPair(SymmetricKey encryptionKey, SymmetricKey macKey) {
        // The two-key constructor takes the algorithm from the encryption key, while the
        // three-argument one lets a caller record a different one, and nothing ties the two
        // together.
        this(encryptionKey, macKey, encryptionKey.algorithm());
    }

    public SymmetricKeyPair(SymmetricKey encryptionKey, SymmetricKey macKey, EncryptionAlgorithm encryptionAlgorithm) {
        this.encryptionKey = encryptionKey;
        this.macKey = macKey;
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public SymmetricKey encryptionKey() {
        return encryptionKey;
    }

    public SymmetricKey macKey() {
        return macKey;
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }
}
