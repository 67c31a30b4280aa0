package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.error.CliqError;

/**
 * An error of a PIN operation. A wrong PIN carries the tries left.
 */
public class BleCliqKeyPinError extends CliqError<BleCliqKeyPinError.Type> {
    public enum Type {
        AUTHENTICATION_FAILED,
        BLE_DISCONNECTED,
        BLE_TIMEOUT,
        COMMAND_FAILED,
        NO_KEY,
        PIN_BLOCKED,
        PIN_CHANGE_NEEDED,
        PIN_WRONG,
        UNKNOWN
    }

    private final int numTriesLeft;

    public BleCliqKeyPinError(Type type) {
        this(type, null, -1);
    }

    public BleCliqKeyPinError(CliqAsicAcknowledgementCode response) {
        this(Type.COMMAND_FAILED, response, -1);
    }

    public BleCliqKeyPinError(int numTriesLeft) {
        this(Type.PIN_WRONG, null, numTriesLeft);
    }

    BleCliqKeyPinError(Type type, CliqAsicAcknowledgementCode response, int numTriesLeft) {
        super(type, response, null);
        this.numTriesLeft = numTriesLeft;
    }

    /** The PIN tries left after a wrong PIN, else -1. */
    public int getNumTriesLeft() {
        return numTriesLeft;
    }

    /** The tries left that an error carries, or -1 if it carries none. */
    public static int numTriesLeftOf(CliqError<?> error) {
        if (error instanceof BleCliqKeyPinError) {
            return ((BleCliqKeyPinError) error).numTriesLeft;
        }
        if (error instanceof PinErrorWrapper) {
            return ((PinErrorWrapper) error).getNumTriesLeft();
        }
        return -1;
    }

    @Override
    public String toString() {
        return numTriesLeft < 0 ? super.toString() : super.toString() + "{triesLeft=" + numTriesLeft + '}';
    }
}
