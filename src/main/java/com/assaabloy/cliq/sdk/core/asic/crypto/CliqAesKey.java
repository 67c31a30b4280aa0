/*
 * Holds AES key bytes and refuses at construction any length other than 16, so every instance
 * carries exactly sixteen bytes, e.g. from a 32-hex-digit kConnect.
 */
package com.assaabloy.cliq.sdk.core.asic.crypto;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * A 16-byte AES key.
 */
public final class CliqAesKey {
    private final ImmutableByteArray key;

    public CliqAesKey(ImmutableByteArray key) {
        if (key.length() != 16) {
            throw new IllegalArgumentException("An AES key has 16 bytes.");
        }
        this.key = key;
    }

    public byte[] toBytes() {
        return key.getRaw();
    }
}
