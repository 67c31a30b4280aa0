package com.assaabloy.cliq.sdk.ble.communication;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * The one-byte value the key or PD notifies when something can be read from its response
 * characteristic.
 */
public enum NotificationType {
    KEY_SYNC_RESPONSE_AVAILABLE((byte) 0x01),
    KEY_ASYNC_COMMAND_AVAILABLE((byte) 0x02),
    KEY_ASYNC_RESPONSE_AVAILABLE((byte) 0x03),
    PD_SYNC_RESPONSE_AVAILABLE((byte) 0x11),
    UNKNOWN((byte) 0xFF);

    private final byte value;

    NotificationType(byte value) {
        this.value = value;
    }

    public byte toByte() {
        return value;
    }

    public static NotificationType fromBytes(ImmutableByteArray bytes) {
        if (bytes.length() == 1) {
            for (NotificationType type : values()) {
                if (type.value == bytes.get(0)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
