package com.assaabloy.seos.access.crypto;

/** Makes the key objects that unwrapped key bytes become. */
public interface SymmetricKeyWrapProvider {
    SymmetricKey wrap(EncryptionAlgorithm algorithm, byte[] keyBytes);
}
