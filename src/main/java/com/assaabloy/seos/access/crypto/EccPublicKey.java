package com.assaabloy.seos.access.crypto;

/** A P-256 public key. */
public interface EccPublicKey {
    /** The X coordinate, 32 bytes. */
    byte[] getX();

    /** The uncompressed X9.62 point (04 || X || Y). */
    byte[] getEncoded();
}
