/*
 * Runs a key firmware update over BLE as a chain of steps that share one UpdateHelper, then
 * reports the outcome to a Listener and to the Tracker. innerStart creates the helper and links
 * the steps: check version, fetch update, open BLE session, remote programming, read key status,
 * close session. The base class is expected to call notifySuccess or notifyFailure, and each step
 * records its error in the shared helper. The helper exists only once innerStart has run, so
 * getError and setErrorDisconnected throw an IllegalStateException if called before that.
 */
package com.assaabloy.cliq.sdk.ble.key.update;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.core.Step;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.backend.remote.RpConnection;
import com.assaabloy.cliq.sdk.core.backend.remote.RpConnectionFactory;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

public class BleCliqKeyUpdateOperation extends BleCliqKeyOperation {

    private final Logger logger7 = new Logger(this, "BleCliqKeyUpdateOperati");
    private final Listener listener;
    /**
     * Null when the three-argument constructor is used. When it is non-null, tracking marks the
     * update as custom and reports this URL in place of the remote-programming connection's URL.
     */
    private final String customUrl;
    private final Context context;

    /**
     * Holds the state that every step of one run shares: the app package name, the
     * remote-programming connection, the outer customUrl, and the error slot inherited from
     * BaseHelper.
     */
    class UpdateHelper extends BaseHelper<BleCliqKeyUpdateError> {

        private final String packageName;
        private final RpConnection rpConnection;

        UpdateHelper(String packageName, RpConnection rpConnection) {
            this.rpConnection = rpConnection;
            this.packageName = packageName;
        }

        String getPackageName() { return packageName; }

        String getCustomUrl() { return customUrl; }

        RpConnection getRpConnection() { return rpConnection; }
    }

    public interface Listener {

        void onUpdateSuccess(BleCliqKeyConnection connection);

        void onUpdateFailure(BleCliqKeyConnection connection, BleCliqKeyUpdateError error);
    }

    /**
     * Stays null until innerStart runs, and is replaced on each start.
     */
    private UpdateHelper helper;

    public BleCliqKeyUpdateOperation(Context context, BleCliqKeyConnection connection, Listener listener) {
        super(context, connection);
        this.context = context;
        this.customUrl = null;
        this.listener = listener;
    }

    public BleCliqKeyUpdateOperation(Context context, BleCliqKeyConnection connection, String customUrl, Listener listener) {
        super(context, connection);
        this.context = context;
        this.customUrl = customUrl;
        this.listener = listener;
    }

    public BleCliqKeyUpdateError getError() {
        return getHelper().getError();
    }

    /**
     * Returns the first argument unless it is null. For example, firstNonNull(null, DEFAULT_ERROR)
     * gives DEFAULT_ERROR, and if both arguments are null the result is null.
     */
    private static <T> T firstNonNull(T first, T second) {
        return first == null ? second : first;
    }

    @Override
    protected void innerStart() {
        logger7.info("Starting update...");
        // The helper must be assigned before any create*Step call, because each of those calls
        // getHelper.
        helper = new UpdateHelper(
                context.getApplicationContext().getPackageName(),
                RpConnectionFactory.create(context)
        );
        // A failure in remote programming or in reading key status goes to a fresh close-session
        // step, and that step's success hands control to fail, so the BLE session is closed before
        // failure is reported. Failures in the earlier steps happen before the session is open and
        // reach fail directly through runAll.
        BleCliqKeyUpdateOperation self = this;
        // Build up the update sequence with the success/failure handlers.
        createCheckVersionStep()
                .onSuccess(createFetchUpdateStep()
                        .onSuccess(createOpenBleSessionStep()
                                .onSuccess(createVerifyUpdateStep()
                                        .onSuccess(createReadKeyStatusStep()
                                                .onSuccess(createCloseBleSessionStep())
                                                .onFailure(createCloseBleSessionStep().onSuccess(self::fail))
                                        )
                                        .onFailure(createCloseBleSessionStep().onSuccess(self::fail))
                                )
                        )
                )
                .runAll(self::succeed, self::fail);
    }

    @Override
    protected void notifyFailure(final BleCliqKeyConnection connection) {
        // The helper null check lets a failure reported before start still notify the listener,
        // using DEFAULT_ERROR. That default also applies when no step recorded an error.
        final BleCliqKeyUpdateError error = firstNonNull(helper == null ? null : getError(), BleCliqKeyUpdateError.DEFAULT_ERROR);
        postToListenerHandler(() -> listener.onUpdateFailure(connection, error));
        final BleCliqKey key = connection.getDevice();
        if (key == null) {
            logger7.warning("Could not track event as device is null.");
        } else {
            final boolean custom = customUrl != null;
            // The server URL is only read when the helper exists, because getServerUrl goes
            // through getHelper and would throw otherwise.
            Tracker.trackBleKeyUpdateFailure(key, key.getBleFirmwareVersion(), connection.getPairingMode().getDisplayName(), custom, custom ? customUrl : (helper == null ? null : getServerUrl()), error, getDurationMs());
        }
    }

    @Override
    protected void notifySuccess(final BleCliqKeyConnection connection) {
        postToListenerHandler(() -> listener.onUpdateSuccess(connection));
        final BleCliqKey key = connection.getDevice();
        if (key == null) {
            logger7.warning("Could not track event as device is null.");
        } else {
            final boolean custom = customUrl != null;
            Tracker.trackBleKeyUpdateSuccess(key, key.getBleFirmwareVersion(), connection.getPairingMode().getDisplayName(), custom, custom ? customUrl : getServerUrl(), getDurationMs());
        }
    }

    @Override
    protected void setErrorDisconnected() {
        // Stores the error in the helper so that a later getError in notifyFailure reports
        // BLE_DISCONNECTED rather than the default error.
        getHelper().setError(new BleCliqKeyUpdateError(BleCliqKeyUpdateError.Type.BLE_DISCONNECTED));
    }

    private UpdateHelper getHelper() {
        if (helper == null) {
            throw new IllegalStateException("Trying to get operation helper before operation started.");
        }
        return helper;
    }

    private Step createFetchUpdateStep() {
        return new TestUrlStep(getHelper());
    }

    private Step createCheckVersionStep() {
        return new CheckVersionStep(getHelper());
    }

    private Step createOpenBleSessionStep() {
        return new OpenBleSessionStep(getHelper());
    }

    private Step createVerifyUpdateStep() {
        return new RemoteProgrammingStep(getHelper());
    }

    private Step createReadKeyStatusStep() {
        return new ReadKeyStatusStep(new TimeUtil(), getHelper());
    }

    /**
     * Each call builds a new step, so the success path and each failure branch in innerStart get
     * their own close-session instance.
     */
    private Step createCloseBleSessionStep() {
        return new CloseBleSessionStep(getHelper());
    }

    /**
     * Asks the remote-programming connection created in innerStart for its URL.
     */
    private String getServerUrl() {
        return getHelper().getRpConnection().getUrl();
    }

}
