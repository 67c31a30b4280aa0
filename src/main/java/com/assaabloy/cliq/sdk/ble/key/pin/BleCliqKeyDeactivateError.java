/*
 * Wraps a PIN error as a deactivation error; UNSPECIFIED stands for unknown failures.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

public class BleCliqKeyDeactivateError extends PinErrorWrapper {
    public static final BleCliqKeyDeactivateError UNSPECIFIED = new BleCliqKeyDeactivateError(of(BleCliqKeyPinError.Type.UNKNOWN));

    public BleCliqKeyDeactivateError(BleCliqKeyPinError error) {
        super(error);
    }
}
