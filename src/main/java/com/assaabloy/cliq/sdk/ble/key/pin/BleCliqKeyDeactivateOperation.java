/*
 * Deactivates a Bluetooth key and reports the result to a listener and to the tracker. innerStart
 * chains these steps: prepare, open session, authenticate, deactivate and close session. A failure
 * while opening, authenticating or deactivating runs the abort step. The shared pin helper holds
 * the error, which getError wraps into a deactivation error.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * A key deactivation operation.
 */
@SuppressWarnings("WeakerAccess")
public class BleCliqKeyDeactivateOperation extends BleCliqKeyPinOperation<BleCliqKeyDeactivateError> {

    private final Listener listener;

    private final Logger logger = new Logger(this, "BleCliqKeyDeactivateOpe");

    public BleCliqKeyDeactivateOperation(Context context, BleCliqKeyConnection connection, Listener listener) {
        super(context, connection);
        this.listener = listener;
    }

    @Override
    protected void notifyFailure(BleCliqKeyConnection connection) {
        // The helper's error counts only when a step is recorded as failed; otherwise, or when the
        // helper holds none, UNSPECIFIED is reported.
        BleCliqKeyDeactivateError error = firstNonNull(failedStep() == null ? null : getError(), BleCliqKeyDeactivateError.UNSPECIFIED);
        postToListenerHandler(() -> listener.onDeactivationFailure(connection, error));

        BleCliqKey key = connection.getDevice();
        // With no device the event cannot be tracked, but the listener has been notified
        // regardless.
        if (key == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            Tracker.trackBleKeyDeactivationFailure(key, key.getBleFirmwareVersion(), connection.getPairingMode().getDisplayName(), error, getDurationMs());
        }
    }

    @Override
    protected void notifySuccess(BleCliqKeyConnection connection) {
        postToListenerHandler(() -> listener.onDeactivationSuccess(connection));

        BleCliqKey key = connection.getDevice();
        if (key == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            Tracker.trackBleKeyDeactivationSuccess(key, key.getBleFirmwareVersion(), connection.getPairingMode().getDisplayName(), getDurationMs());
        }
    }

    @Override
    public BleCliqKeyDeactivateError getError() {
        BleCliqKeyPinError e = (BleCliqKeyPinError) pinHelper().getError();
        // Wraps the helper's PIN error, or gives null when there is none; notifyFailure then
        // replaces null with UNSPECIFIED.
        return e == null ? null : new BleCliqKeyDeactivateError(e);
    }

    @Override
    protected void innerStart() {
        logger.info("Starting deactivation...");
        super.innerStart();

        BleCliqKeyDeactivateOperation sharedThis = this;
        prepareStep()
        .onSuccess(
            openSessionStep().onSuccess(
                authenticateStep().onSuccess(
                    deactivateStep().onSuccess(
                        closeSessionStep()
                    ).onFailure(
                        abortStep()
                    )
                ).onFailure(
                    abortStep()
                )
            ).onFailure(
                abortStep()
            )
        ).runAll(sharedThis::succeed, sharedThis::fail);
    }

    /**
     * Returns the first value unless it is null, in which case it returns the second.
     */
    private static <T> T firstNonNull(T value1, T value2) {
        return value1 == null ? value2 : value1;
    }

    public interface Listener {
        void onDeactivationSuccess(BleCliqKeyConnection connection);
        void onDeactivationFailure(BleCliqKeyConnection connection, BleCliqKeyDeactivateError error);
    }
}
