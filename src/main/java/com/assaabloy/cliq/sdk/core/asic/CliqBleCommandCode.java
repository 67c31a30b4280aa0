/*
 * Maps each BLE command to the one-byte code carried in the second byte of 'B' command frames and
 * 'b' response frames, and maps a received byte back to its constant.
 */
package com.assaabloy.cliq.sdk.core.asic;

/**
 * Codes of the BLE commands the SDK and the key send each other.
 */
public enum CliqBleCommandCode {
    ACTIVATE((byte) 0x01),
    ACTIVATE_AND_ONLINE_OPEN((byte) 0x02),
    ONLINE_OPEN((byte) 0x03),
    OPEN_LOCK((byte) 0x04),
    UNBOND((byte) 0x10),
    KEEP_ALIVE((byte) 0x11),
    LED_CONNECTION_ON((byte) 0x20),
    LED_CONNECTION_BLINKING((byte) 0x21),
    LED_DOWNLOAD_ON((byte) 0x22),
    LED_DOWNLOAD_OFF((byte) 0x23),
    LED_DOWNLOAD_BLINKING((byte) 0x24),
    LED_ERROR_ON((byte) 0x25),
    LED_ERROR_OFF((byte) 0x26),
    BUZZER_REMINDER_SUCCESS((byte) 0x30),
    BUZZER_REMINDER_FAILURE((byte) 0x31),
    BUZZER_REMINDER_OFF((byte) 0x32);

    private final byte code;

    CliqBleCommandCode(byte code) {
        this.code = code;
    }

    public byte toByte() {
        return code;
    }

    /** Returns null for an unknown code. */
    public static CliqBleCommandCode fromByte(byte code) {
        // Linear scan over all sixteen constants; a byte that matches none, say 0x05, gives null,
        // which is how CliqBleCommand.fromBytes and CliqBleResponse.fromBytes reject frames of
        // unknown code.
        for (CliqBleCommandCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
