/*
 * Maps raw status codes from GATT connection changes to named constants.
 */
package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.BluetoothGatt;

/**
 * Status codes of GATT connection changes; 133 is the stack's generic connection error.
 */
public enum ConnectionGattStatus {
    GATT_SUCCESS(BluetoothGatt.GATT_SUCCESS),
    GATT_CONN_TIMEOUT(0x08),
    GATT_CONN_TERMINATE_PEER_USER(0x13),
    GATT_CONN_TERMINATE_LOCAL_HOST(0x16),
    GATT_ERROR(133),
    UNKNOWN(-1);

    private final int value;

    ConnectionGattStatus(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order for an equal value; any code not listed, such as 5, returns
     * UNKNOWN.
     */
    public static ConnectionGattStatus fromInt(int value) {
        for (ConnectionGattStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
