package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

/**
 * The flag bytes that open a keyset object. Byte 0: key type in bits 7-6 (00 authentication,
 * 01 privacy, 10 shared secret), bit 0 key disabled, bit 1 contact enabled, bit 2 contactless enabled.
 */
public abstract class KeysetFlags {
    public enum KeyType { AUTHENTICATION_KEY, PRIVACY_KEY, SHARED_SECRET }

    private static final int DISABLED_BIT = 0x01;
    private static final int CONTACT_BIT = 0x02;
    private static final int CONTACTLESS_BIT = 0x04;

    protected final byte[] raw;

    protected KeysetFlags(byte[] raw) {
        this.raw = raw;
    }

    /** Copies the first {@code size} bytes of keyset data; data too short for its flags is refused. */
    protected static byte[] flagBytes(byte[] keysetData, int size) {
        if (keysetData.length < size) {
            throw new SeosException("Keyset data too short for its flags: " + keysetData.length);
        }
        return Arrays.copyOf(keysetData, size);
    }

    /** The key type named by the first byte of keyset data, or null for empty data. */
    public static KeyType getKeyType(byte[] keysetData) {
        if (keysetData.length == 0) {
            return null;
        }
        int type = (keysetData[0] & 0xC0) >> 6;
        return type < KeyType.values().length ? KeyType.values()[type] : null;
    }

    public KeyType getKeyType() {
        return getKeyType(raw);
    }

    public boolean isKeyDisabled() {
        return (raw[0] & DISABLED_BIT) != 0;
    }

    public boolean isContactEnabled() {
        return (raw[0] & CONTACT_BIT) != 0;
    }

    public boolean isContactlessEnabled() {
        return (raw[0] & CONTACTLESS_BIT) != 0;
    }

    public int getFlagSize() {
        return raw.length;
    }

    public byte[] encode() {
        return raw.clone();
    }
}
