/*
 * Wraps a PIN error as an activation error. UNSPECIFIED covers unknown failures, and a bare
 * acknowledgement code is converted through of.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;

public class BleCliqKeyActivateError extends PinErrorWrapper {
    public static final BleCliqKeyActivateError UNSPECIFIED = new BleCliqKeyActivateError(of(BleCliqKeyPinError.Type.UNKNOWN));

    public BleCliqKeyActivateError(BleCliqKeyPinError error) {
        super(error);
    }

    public BleCliqKeyActivateError(CliqAsicAcknowledgementCode response) {
        super(of(response));
    }
}
