/*
 * Wraps a PIN error as a PIN change error; UNSPECIFIED stands for unknown failures.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

public class BleCliqKeyChangePinError extends PinErrorWrapper {
    public static final BleCliqKeyChangePinError UNSPECIFIED = new BleCliqKeyChangePinError(of(BleCliqKeyPinError.Type.UNKNOWN));

    public BleCliqKeyChangePinError(BleCliqKeyPinError error) {
        super(error);
    }
}
