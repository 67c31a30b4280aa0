package com.assaabloy.cliq.sdk.core.model;

/**
 * The function code of a CLIQ key, as carried in ASIC headers.
 */
public enum CliqFunctionCode {
    F_USER_KEY((byte) 0x01),
    F_CONNECT_SOFTWARE((byte) 0x0C);

    private final byte code;

    CliqFunctionCode(byte code) {
        this.code = code;
    }

    public byte toByte() {
        return code;
    }

    /** Returns null for an unknown code. */
    public static CliqFunctionCode fromByte(byte code) {
        for (CliqFunctionCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
