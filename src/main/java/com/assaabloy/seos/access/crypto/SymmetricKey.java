package com.assaabloy.seos.access.crypto;

import java.util.List;

/** A secret key of a Seos block cipher. */
public interface SymmetricKey {
    EncryptionAlgorithm algorithm();

    /** CMAC (NIST SP 800-38B) over the data: one cipher block. */
    byte[] cmac(byte[] data);

    /** CBC decryption; with padding, the ISO 7816-4 padding (80 00..) is removed. */
    byte[] decrypt(byte[] data, byte[] iv, boolean doPadding);

    /** CBC encryption; with padding, ISO 7816-4 padding (80 00..) is added first. */
    byte[] encrypt(byte[] data, byte[] iv, boolean doPadding);

    /** A key derived from this one with the NIST SP 800-108 KDF in counter mode (CMAC PRF). */
    SymmetricKey deriveNIST_800_108(byte[] label, int context, byte[] diversifier);

    /** Overwrites the key bytes held. */
    void destroy();

    byte[] getBytes();

    /** The given keys encrypted under this key. */
    byte[] protect(List<SymmetricKey> keys);

    /** The keys encrypted in the data under this key. */
    List<SymmetricKey> unprotect(byte[] data, SymmetricKeyWrapProvider provider);
}
