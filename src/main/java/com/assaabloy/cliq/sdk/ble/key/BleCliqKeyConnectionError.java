/*
 * Reports a failed key connection: an invalid bond, a BLE timeout or a broken key, with no
 * acknowledgement code or cause attached.
 */
package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.error.CliqError;

public class BleCliqKeyConnectionError extends CliqError<BleCliqKeyConnectionError.Type> {
    public enum Type {
        INVALID_BONDING,
        BLE_TIMEOUT,
        BROKEN_KEY
    }

    public BleCliqKeyConnectionError(Type type) {
        super(type, null, null);
    }
}
