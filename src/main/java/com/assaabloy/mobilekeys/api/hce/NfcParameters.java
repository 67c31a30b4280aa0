/*
 * Immutable settings object. The no-argument constructor gives timeout 0, back-off 0, no attempts
 * with the screen off, one transaction needed, and a predicate that always allows an attempt.
 */
package com.assaabloy.mobilekeys.api.hce;

/** Settings of NFC (HCE) openings; the defaults apply unless the application sets others. */
public class NfcParameters {
    /** Decides, at each command, whether an NFC opening may be attempted now. */
    public interface AttemptNfcPredicate {
        boolean attemptNfc();
    }

    private final int timeout;
    /**
     * This field is a long while timeout is an int; neither type fixes a unit here.
     */
    private final long transactionBackOff;
    private final boolean attemptNfcWithScreenOff;
    private final int numberOfNfcTransactionsNeeded;
    private final AttemptNfcPredicate attemptNfcPredicate;

    public NfcParameters() {
        this(0, 0L, false, 1, () -> true);
    }

    /**
     * Stores every value as given without range checks. A null predicate is kept as null, and a
     * zero or negative transaction count is accepted.
     */
    public NfcParameters(int timeout, long transactionBackOff, boolean attemptNfcWithScreenOff,
                         int numberOfNfcTransactionsNeeded, AttemptNfcPredicate attemptNfcPredicate) {
        this.timeout = timeout;
        this.transactionBackOff = transactionBackOff;
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
        this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
        this.attemptNfcPredicate = attemptNfcPredicate;
    }

    public int timeout() {
        return timeout;
    }

    public long transactionBackOff() {
        return transactionBackOff;
    }

    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }

    public int numberOfNfcTransactionsNeeded() {
        return numberOfNfcTransactionsNeeded;
    }

    public AttemptNfcPredicate attemptNfcPredicate() {
        return attemptNfcPredicate;
    }
}
