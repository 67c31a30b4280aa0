package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/** Selects the ADF in the clear, with the given key number. */
public class DisabledPrivacyKeyset extends PrivacyKeyset {
    public DisabledPrivacyKeyset(KeyNumber keyNumber) {
        super(keyNumber);
    }

    @Override
    public boolean isDisabled() {
        return true;
    }
}
