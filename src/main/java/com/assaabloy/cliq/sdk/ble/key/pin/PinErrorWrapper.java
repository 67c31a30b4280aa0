/*
 * Wraps a BleCliqKeyPinError as the error of one PIN operation by copying its type, command
 * response and tries left. The static of helpers build the wrapped error from a type or from an
 * acknowledgement code.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.error.CliqError;

/**
 * The error of one PIN operation kind; it repeats the PIN error it stands for.
 */
abstract class PinErrorWrapper extends CliqError<BleCliqKeyPinError.Type> {
    private final int numTriesLeft;

    PinErrorWrapper(BleCliqKeyPinError error) {
        // Passes null as the third CliqError argument, so no backend error is carried.
        super(error.getType(), error.getCommandResponse(), null);
        this.numTriesLeft = error.getNumTriesLeft();
    }

    public int getNumTriesLeft() {
        return numTriesLeft;
    }

    static BleCliqKeyPinError of(BleCliqKeyPinError.Type type) {
        return new BleCliqKeyPinError(type);
    }

    static BleCliqKeyPinError of(CliqAsicAcknowledgementCode response) {
        return new BleCliqKeyPinError(response);
    }
}
