/*
 * Runs a PIN-protected activation of a Bluetooth key and reports the result to a listener and to
 * the tracker. innerStart first fails keys whose status marks the PIN as temporary. It then chains
 * these steps: prepare, open session, authenticate, verify the PIN, activate and close session. A
 * failure while opening, authenticating or activating runs the abort step, while a PIN failure
 * goes to onPinError. The pin helper shared with the steps holds the error, which getError wraps
 * for notifyFailure.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.core.model.KeyStatus;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.android.util.function.BiConsumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * A key activation operation.
 */
public class BleCliqKeyActivateOperation extends BleCliqKeyPinOperation<BleCliqKeyActivateError> {
    private final PinCode pinCode;

    private final Listener listener;

    private final BiConsumer<BleCliqKeyActivateOperation, BleCliqKeyActivateError> errorCallback;

    private final Logger logger = new Logger(this, "BleCliqKeyActivateOpera");

    public BleCliqKeyActivateOperation(Context context, BleCliqKeyConnection connection, PinCode pinCode, Listener listener) {
        super(context, connection);
        this.pinCode = pinCode;
        this.listener = listener;
        this.errorCallback = null;
    }

    /**
     * Lets a caller take over after a wrong PIN; the activation receiver uses this to put the key
     * back into a waiting operation. The public constructor passes no callback, so there a wrong
     * PIN follows the default close-and-fail path.
     */
    BleCliqKeyActivateOperation(Context context, BleCliqKeyConnection connection, PinCode pinCode, Listener listener, BiConsumer<BleCliqKeyActivateOperation, BleCliqKeyActivateError> errorCallback) {
        super(context, connection);
        this.pinCode = pinCode;
        this.listener = listener;
        this.errorCallback = errorCallback;
    }

    @Override
    protected void notifyFailure(BleCliqKeyConnection connection) {
        // The helper's error is used only when a step is recorded as failed. Otherwise, or when
        // the helper holds none, UNSPECIFIED is reported, so the listener always gets an error
        // value.
        BleCliqKeyActivateError error = firstNonNull(failedStep() == null ? null : getError(), BleCliqKeyActivateError.UNSPECIFIED);
        postToListenerHandler(() -> listener.onActivationFailure(connection, error));

        BleCliqKey key = connection.getDevice();
        // Tracking needs the device for its firmware version; without it only a warning is logged,
        // and the listener has still been notified above.
        if (key == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            Tracker.trackBleKeyActivationFailure(key, key.getBleFirmwareVersion(), connection.getPairingMode().getDisplayName(), error, getDurationMs());
        }
    }

    @Override
    protected void notifySuccess(BleCliqKeyConnection connection) {
        postToListenerHandler(() -> listener.onActivationSuccess(connection));

        BleCliqKey key = connection.getDevice();
        if (key == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            Tracker.trackBleKeyActivationSuccess(key, key.getBleFirmwareVersion(), connection.getPairingMode().getDisplayName(), getDurationMs());
        }
    }

    @Override
    public BleCliqKeyActivateError getError() {
        BleCliqKeyPinError e = (BleCliqKeyPinError) pinHelper().getError();
        return e == null ? null : new BleCliqKeyActivateError(e);
    }

    /**
     * A missing key or a missing key status counts as no temporary PIN.
     */
    private static boolean hasTemporaryPin(BleCliqKey key) {
        if (key != null) {
            KeyStatus s = key.getKeyStatus();
            return  s != null && s.isPinTemporary();
        }
        return false;
    }

    /**
     * Only a PIN_WRONG error with a callback present is handed over. Any other error, or a missing
     * callback, closes the session and then fails whether the close succeeds or not.
     */
    private void onPinError() {
        BleCliqKeyActivateError error = getError();
        if (error != null
                && error.getType() == BleCliqKeyPinError.Type.PIN_WRONG
                && errorCallback != null) {
            // The callback will take over the operation.
            errorCallback.accept(this, error);
        } else {
            // Default behaviour.
            closeSessionStep().runAll(this::fail, this::fail);
        }
    }

    /**
     * Stops the PIN keep-alive before handing over, and leaves this operation in the FAILED state.
     */
    void handOverTo(BleCliqKeyOperation operation) {
        logger.debug("handOverTo(" + operation + ")");
        pinHelper().stopKeepAlive();
        super.handOverTo(operation, BleCliqKeyOperation.State.FAILED);
    }

    @Override
    protected void innerStart() {
        logger.info("Starting activation...");
        super.innerStart();

        BaseHelper helper = pinHelper();
        // This check runs before any command is sent: a key whose status says its PIN is temporary
        // fails at once with PIN_CHANGE_NEEDED.
        if (hasTemporaryPin(helper.getKey())) {
            helper.setError(new BleCliqKeyPinError(BleCliqKeyPinError.Type.PIN_CHANGE_NEEDED));
            fail();
            return;
        }

        BleCliqKeyActivateOperation sharedThis = this;
        prepareStep()
        .onSuccess(openSessionStep()
            .onSuccess(authenticateStep()
                .onSuccess(verifyPinStep(pinCode)
                    .onSuccess(activateStep()
                        .onSuccess(closeSessionStep())
                        .onFailure(abortStep()))
                    .onFailure(this::onPinError))
                .onFailure(abortStep()))
            .onFailure(abortStep()))
        .runAll(sharedThis::succeed, sharedThis::fail);
    }

    private static <T> T firstNonNull(T value1, T value2) {
        return value1 == null ? value2 : value1;
    }

    public interface Listener {
        void onActivationSuccess(BleCliqKeyConnection connection);
        void onActivationFailure(BleCliqKeyConnection connection, BleCliqKeyActivateError error);
    }
}
