package com.assaabloy.seos.access.domain;

/** Flags of a shared-secret keyset: the common byte only. */
public final class SharedSecretKeysetFlags extends KeysetFlags {
    private SharedSecretKeysetFlags(byte[] raw) {
        super(raw);
    }

    public static SharedSecretKeysetFlags fromKeysetData(byte[] keysetData) {
        return new SharedSecretKeysetFlags(flagBytes(keysetData, 1));
    }
}
