/*
 * PD connection error that holds only a type, either a BLE timeout or a broken key, with no
 * response or backend error.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import com.assaabloy.cliq.sdk.error.CliqError;

public class BleCliqPdConnectionError extends CliqError<BleCliqPdConnectionError.Type> {
    public enum Type {
        BLE_TIMEOUT,
        BROKEN_KEY
    }

    public BleCliqPdConnectionError(Type type) {
        super(type, null, null);
    }
}
