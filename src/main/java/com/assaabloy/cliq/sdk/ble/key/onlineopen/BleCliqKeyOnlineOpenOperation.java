/*
 * Runs an online open on a BLE key as a chain of steps: an initial step, a server URL test,
 * opening a BLE session, remote programming, reading the key status and closing the session.
 * Success needs two things, in either order: the step chain finishing and an EXECUTED
 * acknowledgement arriving through onBleResponse. Each of these sets its own flag and then calls
 * checkFinished. Programming and status-read failures close the session before failing. The
 * outcome is posted to the Listener and tracked with the device, pairing mode, URL and duration.
 * innerStart creates the helper, so getHelper, getError and onBleResponse throw if they are called
 * before it.
 */
package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.core.Step;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.cliq.sdk.core.backend.remote.RpConnection;
import com.assaabloy.cliq.sdk.core.backend.remote.RpConnectionFactory;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

public class BleCliqKeyOnlineOpenOperation extends BleCliqKeyOperation {

    private final Logger logger5 = new Logger(this, "BleCliqKeyOnlineOpenOpe");

    private final Context context;
    private final Listener listener;

    private final String customUrl;

    /**
     * Only when both flags are true does checkFinished call succeed, so neither the steps alone
     * nor the acknowledgement alone completes the operation.
     */
    private boolean stepsDone = false;
    private boolean responseExecuted = false;

    public interface Listener {
        void onOnlineOpenSuccess(BleCliqKeyConnection btConnection);

        void onOnlineOpenFailure(BleCliqKeyConnection btConnection, BleCliqKeyOnlineOpenError error);
    }

    /**
     * Every step gets this one helper, which carries the package name, the remote connection, the
     * optional custom URL, and the error that getError and the failure path read.
     */
    class OperationHelper extends BaseHelper<BleCliqKeyOnlineOpenError> {

        private final String packageName;
        private final RpConnection connection;

        OperationHelper(String packageName, RpConnection connection) {
            super();
            this.connection = connection;
            this.packageName = packageName;
        }

        /**
         * Used only for tracking, as the reported URL when no custom URL was given.
         */
        private String getServerUrl() {
            return getConnection().getUrl();
        }

        String getPackageName2() {
            return packageName;
        }

        String getCustomUrl() {
            return customUrl;
        }

        RpConnection getConnection() {
            return connection;
        }

    }

    private OperationHelper helper;

    /**
     * Goes through getHelper, so it throws IllegalStateException before innerStart has run.
     */
    public BleCliqKeyOnlineOpenError getError() {
        return getHelper().getError();
    }

    BleCliqKeyOnlineOpenOperation(Context context, BleCliqKeyConnection btConnection, String customUrl, Listener listener) {
        super(context, btConnection);
        this.context = context;
        this.customUrl = customUrl;
        this.listener = listener;
    }

    /**
     * With customUrl null, tracking reports isCustomUrlProvided as false and uses the connection's
     * server URL instead.
     */
    BleCliqKeyOnlineOpenOperation(Context context, BleCliqKeyConnection btConnection, Listener listener) {
        super(context, btConnection);
        this.context = context;
        this.customUrl = null;
        this.listener = listener;
    }

    @Override
    protected void innerStart() {

        logger5.info("Starting Online Open...");

        // The helper must exist before buildFlow, because every step factory calls getHelper.
        helper = new OperationHelper(
                context.getApplicationContext().getPackageName(),
                RpConnectionFactory.create(context)
        );

        // Completing the chain only sets stepsDone; the operation succeeds only if an EXECUTED
        // response has also arrived. A step failure that reaches here calls fail.
        buildFlow().runAll(() -> {
            stepsDone = true;
            checkFinished();
        }, this::fail);
    }

    void onBleResponse(CliqBleResponse response) {

        // The flags and the error are changed on the helper's handler, so this throws if the
        // operation has not started.
        getHelper().getHandler().post(() -> {
            if (response.getResponseCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                // Success is defined: EXECUTED
                responseExecuted = true;
                checkFinished();
            } else {
                // Error case - sets the error unless one is already set,
                // then fails the operation.
                if (getError() == null) {
                    getHelper().setError(new BleCliqKeyOnlineOpenError(response.getResponseCode()));
                }
                fail();
            }
        });
    }

    private void checkFinished() {
        // If steps has executed, and response has been executed we're done:
        if (stepsDone && responseExecuted) {
            succeed();
        }
    }

    /**
     * Only programming and read-status have failure branches, which close the session before
     * failing. The initial, URL-test and open-session steps attach none here, so their failures
     * reach runAll's failure callback.
     */
    private Step buildFlow() {
        return createInitialStep()
                .onSuccess(createUrlTestStep()
                        .onSuccess(createOpenSessionStep()
                                .onSuccess(createProgrammingStep()
                                        .onSuccess(createReadStatusStep()
                                                .onSuccess(createCloseSessionStep())
                                                .onFailure(createCloseAndFailStep())
                                        )
                                        .onFailure(createCloseAndFailStep())
                                )
                        )
                );
    }

    private Step createInitialStep() {
        return new InitialStep(getHelper());
    }

    private Step createUrlTestStep() {
        return new TestUrlStep(getHelper());
    }

    private Step createProgrammingStep() {
        return new RemoteProgrammingStep(getHelper());
    }

    private Step createReadStatusStep() {
        return new ReadKeyStatusStep(new TimeUtil(), getHelper());
    }

    private Step createOpenSessionStep() {
        return new OpenBleSessionStep(getHelper());
    }

    private Step createCloseSessionStep() {
        return new CloseBleSessionStep(getHelper());
    }

    /**
     * fail is the success continuation of the close step, so the failure is reported after the
     * session has been closed.
     */
    private Step createCloseAndFailStep() {
        return createCloseSessionStep().onSuccess(this::fail);
    }

    @Override
    protected void setErrorDisconnected() {
        // Overwrites any error already stored, unlike onBleResponse, which keeps the first one.
        getHelper().setError(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.BLE_DISCONNECTED));
    }

    @Override
    protected void notifySuccess(BleCliqKeyConnection connection) {

        // The listener is notified before the null-device check, so a missing device skips only
        // the tracking.
        postToListenerHandler(() -> listener.onOnlineOpenSuccess(connection));

        BleCliqKey device = connection.getDevice();

        if (device == null) {
            logger5.warning("Could not track event as device is null.");
            return;
        }

        boolean isCustomUrlProvided = customUrl != null;

        Tracker.trackBleKeyOnlineOpenSuccess(
                device,
                device.getBleFirmwareVersion(),
                connection.getPairingMode().getDisplayName(),
                isCustomUrlProvided,
                isCustomUrlProvided ? customUrl : helper.getServerUrl(),
                getDurationMs()
        );
    }

    @Override
    protected void notifyFailure(BleCliqKeyConnection connection) {

        // Failure can be reported before innerStart, when helper is null; the check stops getError
        // from throwing, and the result falls back to DEFAULT_ERROR.
        BleCliqKeyOnlineOpenError error = firstNonNull(helper == null ? null : getError(), BleCliqKeyOnlineOpenError.DEFAULT_ERROR);

        postToListenerHandler(() -> listener.onOnlineOpenFailure(connection, error));

        BleCliqKey device = connection.getDevice();

        if (device == null) {
            logger5.warning("Could not track event as device is null.");
            return;
        }

        boolean isCustomUrlProvided = customUrl != null;

        Tracker.trackBleKeyOnlineOpenFailure(
                device,
                device.getBleFirmwareVersion(),
                connection.getPairingMode().getDisplayName(),
                isCustomUrlProvided,
                isCustomUrlProvided ? customUrl : (helper == null ? null : helper.getServerUrl()),
                error,
                getDurationMs()
        );
    }

    OperationHelper getHelper() {
        if (helper == null) {
            throw new IllegalStateException("Trying to get operation helper before operation started.");
        }
        return helper;
    }

    @Override
    protected void setOperationDoneAndNotifyFailure() {
        // Without a helper there is no handler to post to, so the failure is handled at once.
        if (helper == null) {
            super.setOperationDoneAndNotifyFailure();
            return;
        }
        // Delays the failure handling by 300 ms.
        getHelper().getHandler().postDelayed(super::setOperationDoneAndNotifyFailure, 300);
    }

    /**
     * Returns a unless it is null; for example, (null, DEFAULT_ERROR) gives DEFAULT_ERROR.
     */
    private static <T> T firstNonNull(T a, T b) {
        if (a != null) {
            return a;
        } else {
            return b;
        }
    }

}
