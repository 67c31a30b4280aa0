/*
 * Says why forgetting a key failed: either a BLE timeout, or a command the key refused, in which
 * case the acknowledgement code it returned is kept.
 */
package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.error.CliqError;

public class BleCliqKeyForgetError extends CliqError<BleCliqKeyForgetError.Type> {
    public enum Type {
        BLE_TIMEOUT,
        COMMAND_FAILED
    }

    public BleCliqKeyForgetError(Type type) {
        super(type, null, null);
    }

    public BleCliqKeyForgetError(CliqAsicAcknowledgementCode response) {
        super(Type.COMMAND_FAILED, response, null);
    }
}
