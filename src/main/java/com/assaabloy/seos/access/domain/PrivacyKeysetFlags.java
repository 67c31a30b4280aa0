package com.assaabloy.seos.access.domain;

/** Flags of a privacy keyset: the common byte and an option byte (bit 0 privacy enabled). */
public final class PrivacyKeysetFlags extends KeysetFlags {
    private PrivacyKeysetFlags(byte[] raw) {
        super(raw);
    }

    public static PrivacyKeysetFlags fromKeysetData(byte[] keysetData) {
        return new PrivacyKeysetFlags(flagBytes(keysetData, 2));
    }

    public boolean isPrivacyEnabled() {
        return (raw[1] & 0x01) != 0;
    }
}
