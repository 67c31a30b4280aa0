package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/** Selects with the applet's genesis AKE key, before any keyset is personalised. */
public class GenesisPrivacyKeyset extends PrivacyKeyset {
    public GenesisPrivacyKeyset() {
        super(KeyNumber.KEY_GENESIS_AKE);
    }

    @Override
    public boolean isDisabled() {
        return false;
    }
}
