package com.assaabloy.seos.access.domain;

/** A keyset slot of an ADF; its key reference and the tag of its keyset object. */
public enum KeyNumber {
    KEY_0(0x00),
    KEY_1(0x01),
    KEY_2(0x02),
    KEY_3(0x03),
    KEY_4(0x04),
    KEY_5(0x05),
    KEY_6(0x06),
    KEY_7(0x07),
    KEY_8(0x08),
    KEY_9(0x09),
    KEY_GENESIS_AKE(0x0F);

    /** Keyset objects are stored under tags 0xBF30 + key number. */
    private static final int KEYSET_TAG_BASE = 0xBF30;
    /** Bit 7 of a key reference marks a key of the global ADF. */
    private static final int GLOBAL_KEY_REF_BIT = 0x80;

    private final int number;

    KeyNumber(int number) {
        this.number = number;
    }

    public int keyRef() {
        return number;
    }

    public SeosTag seosTag() {
        return new SeosTag(KEYSET_TAG_BASE + number);
    }

    public KeyNumber mapTo(KeyNumber fallback) {
        return this == KEY_GENESIS_AKE ? fallback : this;
    }

    public static KeyNumber fromKeyRef(int keyRef) {
        int n = keyRef & ~GLOBAL_KEY_REF_BIT & 0xFF;
        for (KeyNumber k : values()) {
            if (k.number == n) {
                return k;
            }
        }
        throw new IllegalArgumentException("No key number for key reference " + keyRef);
    }

    public static boolean isGlobalKeyRef(int keyRef) {
        return (keyRef & GLOBAL_KEY_REF_BIT) != 0;
    }

    public static boolean isKeysetTag(SeosTag tag) {
        int n = tag.tag() - KEYSET_TAG_BASE;
        for (KeyNumber k : values()) {
            if (k.number == n) {
                return true;
            }
        }
        return false;
    }

    public static KeyNumber fromSeosTag(SeosTag tag) {
        return fromKeyRef(tag.tag() - KEYSET_TAG_BASE);
    }
}
