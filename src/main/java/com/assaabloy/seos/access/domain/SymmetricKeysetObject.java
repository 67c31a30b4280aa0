/*
 * Base for keysets of block-cipher keys. The key number and typed flags are fixed at construction.
 * The encryption and hash algorithms are set later by writtenTo. Subclasses supply the actual key
 * list for a given algorithm through keys.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;

import java.util.List;

/** A keyset of block-cipher keys. */
public abstract class SymmetricKeysetObject<F extends KeysetFlags> implements KeysetObject<F> {
    private final KeyNumber keyNumber;
    private final F keyFlags;
    /**
     * These two fields are null until writtenTo runs, and each later call overwrites both.
     */
    private EncryptionAlgorithm encryptionAlgorithm;
    private HashAlgorithm hashAlgorithm;

    protected SymmetricKeysetObject(KeyNumber keyNumber, F keyFlags) {
        this.keyNumber = keyNumber;
        this.keyFlags = keyFlags;
    }

    /** Records the algorithms the keys are used with. */
    protected void writtenTo(Object target, Object source, EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, int offset) {
        // Only the two algorithm arguments are kept; target, source and offset are not stored.
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    /**
     * Returns null if writtenTo has not been called yet.
     */
    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public HashAlgorithm hashAlgorithm() {
        return hashAlgorithm;
    }

    @Override
    public KeyNumber getKeyNumber() {
        return keyNumber;
    }

    @Override
    public F getKeyFlags() {
        return keyFlags;
    }

    /**
     * The algorithm is passed in by the caller, so the list it returns does not depend on what
     * writtenTo recorded.
     */
    public abstract List<SymmetricKey> keys(EncryptionAlgorithm algorithm);
}
