/*
 * Maps Android Bluetooth integer codes to readable names through four independent static switches;
 * each switch falls back to a generic label holding the raw decimal number, so an unknown value
 * never throws and never returns null.
 */
package com.assaabloy.mobilekeys.api.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/** Names of GATT status codes, connection states and priorities, for logs and errors. */
public final class GattErrors {
    private GattErrors() {
    }

    /**
     * Known codes return their BluetoothGatt constant name; a code outside the list, for example
     * 133, returns "GATT status 133".
     */
    public static String gattStatusToMessage(int status) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS: return "GATT_SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED: return "GATT_READ_NOT_PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED: return "GATT_WRITE_NOT_PERMITTED";
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION: return "GATT_INSUFFICIENT_AUTHENTICATION";
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED: return "GATT_REQUEST_NOT_SUPPORTED";
            case BluetoothGatt.GATT_INVALID_OFFSET: return "GATT_INVALID_OFFSET";
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH: return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION: return "GATT_INSUFFICIENT_ENCRYPTION";
            case BluetoothGatt.GATT_CONNECTION_CONGESTED: return "GATT_CONNECTION_CONGESTED";
            case BluetoothGatt.GATT_FAILURE: return "GATT_FAILURE";
            default: return "GATT status " + status;
        }
    }

    /** Status of a connection state change: the HCI disconnect reasons seen most. */
    public static String gattConnectionStatusToMessage(int status) {
        // Cases are raw hex numbers rather than platform constants; a value outside them, for
        // example 0x22, returns "connection status 34" because the number is printed in decimal.
        switch (status) {
            case 0x00: return "SUCCESS";
            case 0x08: return "CONNECTION_TIMEOUT";
            case 0x13: return "REMOTE_USER_TERMINATED";
            case 0x16: return "LOCAL_HOST_TERMINATED";
            case 0x3E: return "FAILED_TO_ESTABLISH";
            case 0x85: return "GATT_ERROR";
            default: return "connection status " + status;
        }
    }

    /**
     * Covers the four BluetoothProfile connection states; any other value, for example 7, returns
     * "state 7".
     */
    public static String connectionStateToString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED: return "DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING: return "CONNECTING";
            case BluetoothProfile.STATE_CONNECTED: return "CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING: return "DISCONNECTING";
            default: return "state " + state;
        }
    }

    /**
     * Covers the three BluetoothGatt connection priorities; any other value returns "priority "
     * followed by the number.
     */
    public static String connectionPriorityToString(int priority) {
        switch (priority) {
            case BluetoothGatt.CONNECTION_PRIORITY_BALANCED: return "BALANCED";
            case BluetoothGatt.CONNECTION_PRIORITY_HIGH: return "HIGH";
            case BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER: return "LOW_POWER";
            default: return "priority " + priority;
        }
    }
}
