/*
 * Changes a Bluetooth key's PIN from an old value to a new one and reports the result to a
 * listener and to the tracker. innerStart chains these steps: prepare, open session, authenticate,
 * verify the old PIN, change to the new PIN and close session. A failure while opening,
 * authenticating, verifying or changing runs the abort step. The shared pin helper holds the
 * error, which getError wraps into a PIN change error.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * A PIN change operation.
 */
@SuppressWarnings("WeakerAccess")
public class BleCliqKeyChangePinOperation extends BleCliqKeyPinOperation<BleCliqKeyChangePinError> {

    private final PinCode oldPin, newPin;

    private final Listener listener;

    private final Logger logger = new Logger(this, "BleCliqKeyChangePinOper");

    public BleCliqKeyChangePinOperation(Context context, BleCliqKeyConnection connection, PinCode oldPin, PinCode newPin, Listener listener) {
        super(context, connection);
        this.oldPin = oldPin;
        this.newPin = newPin;
        this.listener = listener;
    }

    @Override
    protected void notifyFailure(BleCliqKeyConnection connection) {
        // A step must be recorded as failed for the helper's error to be used; otherwise, or when
        // the helper holds none, UNSPECIFIED is reported.
        BleCliqKeyChangePinError error = firstNonNull(failedStep() == null ? null : getError(), BleCliqKeyChangePinError.UNSPECIFIED);
        postToListenerHandler(() -> listener.onChangePinFailure(connection, error));

        BleCliqKey key = connection.getDevice();
        // Without the device there is no firmware version to track, so only a warning is logged;
        // the listener has already been notified.
        if (key == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            Tracker.trackBleKeyPinChangeFailure(key, key.getBleFirmwareVersion(), connection.getPairingMode().getDisplayName(), error, getDurationMs());
        }
    }

    @Override
    protected void notifySuccess(BleCliqKeyConnection connection) {
        postToListenerHandler(() -> listener.onChangePinSuccess(connection));

        BleCliqKey key = connection.getDevice();
        if (key == null) {
            logger.warning("Could not track event as device is null.");
        } else {
	        Tracker.trackBleKeyPinChangeSuccess(key, key.getBleFirmwareVersion(), connection.getPairingMode().getDisplayName(), getDurationMs());
        }
    }

    @Override
    public BleCliqKeyChangePinError getError() {
        BleCliqKeyPinError e = (BleCliqKeyPinError) pinHelper().getError();
        return e == null ? null : new BleCliqKeyChangePinError(e);
    }

    @Override
    protected void innerStart() {
        logger.info("Starting PIN change...");
        super.innerStart();

        BleCliqKeyChangePinOperation sharedThis = this;
        prepareStep()
        .onSuccess(openSessionStep()
            .onSuccess(authenticateStep()
                .onSuccess(verifyPinStep(oldPin)
                    .onSuccess(changePinStep(newPin)
                        .onSuccess(closeSessionStep())
                        .onFailure(abortStep()))
                    .onFailure(abortStep()))
                .onFailure(abortStep()))
            .onFailure(abortStep()))
        .runAll(sharedThis::succeed, sharedThis::fail);
    }

    /**
     * Returns the first value unless it is null, in which case it returns the second.
     */
    private static <T> T firstNonNull(T value1, T value2) {
        return value1 == null ? value2 : value1;
    }

    public interface Listener {
        void onChangePinSuccess(BleCliqKeyConnection connection);
        void onChangePinFailure(BleCliqKeyConnection connection, BleCliqKeyChangePinError error);
    }
}
