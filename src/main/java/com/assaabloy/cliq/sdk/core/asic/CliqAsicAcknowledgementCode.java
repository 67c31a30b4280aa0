/*
 * Maps acknowledgement bytes to enum values; only EXECUTED counts as an ack.
 */
package com.assaabloy.cliq.sdk.core.asic;

/**
 * The acknowledgement byte of an ASIC or BLE response.
 */
public enum CliqAsicAcknowledgementCode {
    EXECUTED((byte) 0x00),
    AUTH_ERR((byte) 0x01),
    CMD_ERR((byte) 0x02),
    PIN_ERR((byte) 0x03),
    ACCESS_DENIED((byte) 0x04),
    BUSY((byte) 0x05),
    ABORTED((byte) 0x06),
    UNKNOWN((byte) 0xFF);

    private final byte code;

    CliqAsicAcknowledgementCode(byte code) {
        this.code = code;
    }

    public byte toByte() {
        return code;
    }

    public boolean isAck() {
        return this == EXECUTED;
    }

    public String toShortString() {
        // For a byte, %02X prints two unsigned hex digits, for example BUSY(05), or FF for
        // UNKNOWN.
        return String.format("%s(%02X)", name(), code);
    }

    /**
     * Any byte without a match, such as 0x07, becomes UNKNOWN, and 0xFF matches UNKNOWN directly.
     */
    public static CliqAsicAcknowledgementCode fromByte(byte code) {
        for (CliqAsicAcknowledgementCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
