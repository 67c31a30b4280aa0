/*
 * Runs a key update on a BLE CLIQ PD as a chain of steps that send commands to the key and talk to
 * the remote programming backend. innerStart builds a new UpdateOperationHelper, which every step
 * of that run shares; it holds the remote programming connection, the app package name, the
 * pairing code and the error. The success path is: initial, prepare, download LED blinking, buzzer
 * reminder off, error LED off, remote programming, download LED on, then the success buzzer. The
 * failure branches light the error LED, sound the failure buzzer and then fail. notifySuccess and
 * notifyFailure post the outcome to the Listener and record a tracking event.
 */
package com.assaabloy.cliq.sdk.ble.pd.update;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.ble.pd.BleCliqPd;
import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdConnection;
import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperation;
import com.assaabloy.cliq.sdk.core.Step;
import com.assaabloy.cliq.sdk.core.backend.remote.RpConnection;
import com.assaabloy.cliq.sdk.core.backend.remote.RpConnectionFactory;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

public class BleCliqPdUpdateOperation extends BleCliqPdOperation {
    private final Logger logger = new Logger(this, "BleCliqPdUpdateOperatio");
    private final Context context;
    private final String pairingCode;
    private final Listener listener;
    /**
     * Stays null until innerStart runs, and getOperationHelper throws until then. So no step may
     * be created, and no error read or set, before start.
     */
    private UpdateOperationHelper operationHelper;

    /**
     * Leaves pairingCode null. Remote programming then starts and continues without a pairing
     * code, and tracking reports the connection URL instead.
     */
    public BleCliqPdUpdateOperation(final Context context, final BleCliqPdConnection connection, final Listener listener) {
        super(context, connection);

        this.context = context;
        this.pairingCode = null;
        this.listener = listener;
    }

    /**
     * A non-null pairingCode is passed by RemoteProgrammingStep to both startProgramming and
     * continueProgramming, and tracking reports it instead of the URL.
     */
    public BleCliqPdUpdateOperation(final Context context, final BleCliqPdConnection connection,
                                    final String pairingCode, final Listener listener) {
        super(context, connection);

        this.context = context;
        this.pairingCode = pairingCode;
        this.listener = listener;
    }

    /**
     * Each create method builds a step bound to the current helper, so it only works once
     * innerStart has set operationHelper.
     */
    private Step createBuzzerReminderFailureStep() {
        return new BuzzerReminderFailureStep(getOperationHelper());
    }

    private Step createBuzzerReminderOffStep() {
        return new BuzzerReminderOffStep(getOperationHelper());
    }

    private Step createBuzzerReminderSuccessStep() {
        return new BuzzerReminderSuccessStep(getOperationHelper());
    }

    private Step createDownloadLedBlinkingStep() {
        return new DownloadLedBlinkingStep(getOperationHelper());
    }

    private Step createDownloadLedOffStep() {
        return new DownloadLedOffStep(getOperationHelper());
    }

    private Step createDownloadLedOnStep() {
        return new DownloadLedOnStep(getOperationHelper());
    }

    private Step createErrorLedOffStep() {
        return new ErrorLedOffStep(getOperationHelper());
    }

    private Step createErrorLedOnStep() {
        return new ErrorLedOnStep(getOperationHelper());
    }

    private Step createRemoteProgrammingStep() {
        return new RemoteProgrammingStep(getOperationHelper());
    }

    /**
     * Fails fast with IllegalStateException rather than handing a step a null helper.
     */
    private UpdateOperationHelper getOperationHelper() {
        if (operationHelper == null) throw new IllegalStateException("Trying to get operation helper before operation started.");
        return operationHelper;
    }

    private Step createPrepareStep() {
        return new PrepareStep(getOperationHelper());
    }

    private Step createInitialStep() {
        return new InitialStep(getOperationHelper());
    }

    /**
     * Both callbacks are posted through postToListenerHandler, from notifySuccess and
     * notifyFailure.
     */
    public interface Listener {
        void onUpdateSuccess(BleCliqPdConnection connection);
        void onUpdateFailure(BleCliqPdConnection connection, BleCliqPdUpdateError error);
    }

    /**
     * Throws before start, which is why notifyFailure checks operationHelper for null before
     * calling it.
     */
    public BleCliqPdUpdateError getError() {
        return getOperationHelper().getError();
    }

    @Override
    protected void innerStart() {
        logger.info("Starting update in BLE PD...");

        // A new helper and RpConnection are made on every start, so an error set in an earlier run
        // is not carried over.
        operationHelper = new UpdateOperationHelper(context.getApplicationContext().getPackageName(), RpConnectionFactory.create(context));

        // Build chain of steps.
        final BleCliqPdUpdateOperation self = this;
        // The onFailure chained after the remote programming step turns the download LED off,
        // lights the error LED and sounds the failure buzzer. The onFailure chained after the
        // prepare step lights the error LED and sounds the failure buzzer. Both end in self::fail,
        // so the operation fails even when that feedback succeeds. runAll is given succeed and
        // fail as the final outcomes.
        createInitialStep()
                .onSuccess(createPrepareStep()
                        .onSuccess(createDownloadLedBlinkingStep()
                                .onSuccess(createBuzzerReminderOffStep()
                                        .onSuccess(createErrorLedOffStep()
                                                .onSuccess(createRemoteProgrammingStep()
                                                        .onSuccess(createDownloadLedOnStep()
                                                                .onSuccess(createBuzzerReminderSuccessStep()))

                                                        .onFailure(createDownloadLedOffStep()
                                                                .onSuccess(createErrorLedOnStep()
                                                                        .onSuccess(createBuzzerReminderFailureStep()
                                                                                .onSuccess(self::fail))))))))

                        .onFailure(createErrorLedOnStep()
                                .onSuccess(createBuzzerReminderFailureStep()
                                        .onSuccess(self::fail))))
                .runAll(this::succeed, this::fail);
    }

    @Override
    protected void notifyFailure(final BleCliqPdConnection connection) {
        // Falls back to DEFAULT_ERROR when there is no helper yet or the helper holds no error.
        // For example, a failure before innerStart leaves operationHelper null, so getError is
        // skipped (it would throw) and DEFAULT_ERROR is reported.
        final BleCliqPdUpdateError error = firstNonNull(operationHelper == null ? null : getError(), BleCliqPdUpdateError.DEFAULT_ERROR);
        postToListenerHandler(() -> listener.onUpdateFailure(connection, error));

        // The listener is told first, so a null device only skips the tracking event.
        final BleCliqPd device = connection.getDevice();
        if (device == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            // The tracked identifier is the pairing code when one was given; otherwise it is the
            // connection URL, or null if the helper was never created.
            final boolean hasPairingCode = pairingCode != null;
            Tracker.trackBlePdKeyUpdateFailure(
                    device,
                    device.getBleFirmwareVersion(),
                    BleCliqPairingMode.NO_PAIRING.getDisplayName(),  // Always NO_PAIRING atm.
                    hasPairingCode,
                    hasPairingCode ? pairingCode : (operationHelper == null ? null : operationHelper.getConnectionUrl()),
                    error,
                    getDurationMs()
            );
        }
    }

    /**
     * When no pairing code was given, this expects innerStart to have run, since it reads the URL
     * from operationHelper without a null check.
     */
    @Override
    protected void notifySuccess(final BleCliqPdConnection connection) {
        // notify Listener of success
        postToListenerHandler(() -> {
            listener.onUpdateSuccess(connection);
        });

        // track event
        final BleCliqPd device = connection.getDevice();
        if (device == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            final boolean hasPairingCode = pairingCode != null;
            Tracker.trackBlePdKeyUpdateSuccess(device,                        // BLE CLIQ Key
                    device.getBleFirmwareVersion(),             // firmware version of CLIQ Key
                    BleCliqPairingMode.NO_PAIRING.getDisplayName(),  // Always NO_PAIRING atm.
                    hasPairingCode,
                    hasPairingCode ? pairingCode : operationHelper.getConnectionUrl(),
                    getDurationMs());
        }
    }

    /**
     * Records BLE_DISCONNECTED in the shared helper, so notifyFailure reports it. Throws if called
     * before innerStart.
     */
    @Override
    protected void setErrorDisconnected() {
        getOperationHelper().setError(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.BLE_DISCONNECTED));
    }

    /**
     * A non-static inner class, so getPairingCode reads the enclosing operation's pairingCode. One
     * instance is shared by every step of a run.
     */
    class UpdateOperationHelper extends BaseHelper<BleCliqPdUpdateError> {
        private final RpConnection connection;
        private final String packageName;

        private UpdateOperationHelper(final String packageName, final RpConnection connection) {
            this.connection = connection;
            this.packageName = packageName;
        }

        /**
         * Read only for tracking, in the branches where no pairing code was given.
         */
        private String getConnectionUrl() {
            return getConnection().getUrl();
        }

        String getPairingCode() {
            return pairingCode;
        }

        RpConnection getConnection() {
            return connection;
        }

        String getPackageName() {
            return packageName;
        }
    }

    /**
     * Returns value unless it is null; for example, firstNonNull(null, DEFAULT_ERROR) gives
     * DEFAULT_ERROR.
     */
    private static <T> T firstNonNull(final T value, final T defaultValue) {
        return value == null ? defaultValue : value;
    }
}
