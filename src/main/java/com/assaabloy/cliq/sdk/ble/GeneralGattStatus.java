/*
 * Turns an int status from a GATT operation into one of the named constants below.
 */
package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.BluetoothGatt;

/**
 * Status codes of GATT operations.
 */
public enum GeneralGattStatus {
    GATT_SUCCESS(BluetoothGatt.GATT_SUCCESS),
    GATT_INVALID_HANDLE(0x01),
    GATT_READ_NOT_PERMITTED(BluetoothGatt.GATT_READ_NOT_PERMITTED),
    GATT_WRITE_NOT_PERMITTED(BluetoothGatt.GATT_WRITE_NOT_PERMITTED),
    GATT_INSUF_AUTHENTICATION(BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION),
    GATT_INSUF_ENCRYPTION(BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION),
    GATT_FAILURE(BluetoothGatt.GATT_FAILURE),
    UNKNOWN(-1);

    private final int value;

    GeneralGattStatus(int value) {
        this.value = value;
    }

    /**
     * A linear search in declaration order, so if two constants shared a value the earlier one
     * would win; unlisted codes, and -1 itself, give UNKNOWN.
     */
    public static GeneralGattStatus fromInt(int value) {
        for (GeneralGattStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
