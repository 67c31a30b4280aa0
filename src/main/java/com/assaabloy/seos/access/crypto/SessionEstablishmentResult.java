/*
 * Carries the outcome of authentication to the code that uses it afterwards. The fields are set
 * once in the constructor and returned by plain getters.
 */
package com.assaabloy.seos.access.crypto;

/** What a mutual authentication established: session keys, cipher and the first send sequence counter. */
public class SessionEstablishmentResult {
    private final KeyDerivationResult derivationResult;
    private final EncryptionAlgorithm encryptionAlgorithm;
    private final byte[] sendSequenceCounter;

    /**
     * The argument order is algorithm first and keys second, which differs from the field order.
     */
    public SessionEstablishmentResult(EncryptionAlgorithm encryptionAlgorithm, KeyDerivationResult derivationResult,
                                      byte[] sendSequenceCounter) {
        this.derivationResult = derivationResult;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // The counter array is stored and returned without copying, so a change made by any holder
        // is seen by all holders.
        this.sendSequenceCounter = sendSequenceCounter;
    }

    public KeyDerivationResult derivationResult() {
        return derivationResult;
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public byte[] sendSequenceCounter() {
        return sendSequenceCounter;
    }
}
