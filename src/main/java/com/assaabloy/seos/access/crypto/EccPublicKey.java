package com.assaabloy.seos.access.crypto;

/** A P-256 public key. */
public interface EccPublicKey {
    byte[] getQ();

    /** The X coordinate, 32 bytes. */
    byte[] getX();

    /** The Y coordinate, 32 bytes. */
    byte[] getY();

    /** The uncompressed X9.62 point (04 || X || Y). */
    byte[] uncompressedPoint();

    /** Checks an ECDSA (SHA-256) signature over the data made with the matching private key. */
    void verify(byte[] data, EcdsaSignature signature) throws InvalidSignatureException;
}
