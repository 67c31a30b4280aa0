package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/** The keyset that protects the ADF selection; it names the key reference sent in SELECT. */
public abstract class PrivacyKeyset {
    private final KeyNumber keyNumber;

    protected PrivacyKeyset(KeyNumber keyNumber) {
        this.keyNumber = keyNumber;
    }

    public KeyNumber keyNumber() {
        return keyNumber;
    }

    /** True when the selection runs in the clear. */
    public abstract boolean isDisabled();
}
