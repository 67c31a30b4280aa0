/*
 * Runs a key activation followed by an Online Open over one BLE key connection, and reports a
 * single success or failure to a listener and to the tracker. innerStart creates the shared
 * OperationHelper and the session, then runs the activation step chain. When that chain succeeds,
 * a progress callback fires and the online-open chain runs. Success needs two flags: one set when
 * the online-open chain finishes, one set when onBleResponse receives an EXECUTED response; they
 * may arrive in either order. Failures record an error in the helper, and notifyFailure reads it
 * back.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.core.Step;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.backend.remote.RpConnection;
import com.assaabloy.cliq.sdk.core.backend.remote.RpConnectionFactory;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.cache.KConnectStorage;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.android.util.function.BiConsumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.Date;
import java.util.Objects;

public class BleCliqKeyActivateOnlineOpenOperation extends BleCliqKeyOperation {
    private final Logger logger = new Logger(this, "BleCliqKeyActivateOnlin");
    private final Context context;
    private final BleCliqKeyConnection keyConnection;
    private final PinCode pinCode;
    /**
     * Called with this operation and the error when PIN validation ends with PIN_WRONG; in that
     * case the operation neither closes the session nor fails by itself.
     */
    private final BiConsumer<BleCliqKeyActivateOnlineOpenOperation, BleCliqKeyActivateOnlineOpenError> pinWrongHandler;
    /**
     * Null when the first constructor is used; when set, it is reported to the tracker in place of
     * the server URL and is exposed to steps through OperationHelper.getQualifier.
     */
    private final String qualifier;

    /**
     * Every callback is posted through postToListenerHandler; the progress callback fires between
     * the activation chain and the online-open chain.
     */
    public interface Listener {
        void onActivationOnlineOpenProgressActivationDone(BleCliqKeyConnection connection);

        void onActivationOnlineOpenSuccess(BleCliqKeyConnection connection);

        void onActivationOnlineOpenFailure(BleCliqKeyConnection connection, BleCliqKeyActivateOnlineOpenError error);
    }

    private final Listener listener;
    /**
     * Created in innerStart only after a key and its kConnect are found;
     * OperationHelper.getSession throws while it is null.
     */
    private CliqAsicSession session;
    /**
     * Null until innerStart runs; getHelper throws before then, so the step factories below may
     * only be called after start.
     */
    private OperationHelper helper;
    /**
     * Neither flag alone completes the operation; succeedIfReady checks both, so whichever path
     * finishes second triggers succeed.
     */
    private boolean activationDone = false;
    private boolean onlineOpenDone = false;

    BleCliqKeyActivateOnlineOpenOperation(Context context, BleCliqKeyConnection keyConnection, PinCode pinCode, Listener listener, BiConsumer<BleCliqKeyActivateOnlineOpenOperation, BleCliqKeyActivateOnlineOpenError> pinWrongHandler) {
        super(context, keyConnection);
        this.context = context;
        this.keyConnection = keyConnection;
        this.pinCode = pinCode;
        this.qualifier = null;
        this.listener = listener;
        this.pinWrongHandler = pinWrongHandler;
    }

    BleCliqKeyActivateOnlineOpenOperation(Context context, BleCliqKeyConnection keyConnection, PinCode pinCode, String qualifier, Listener listener, BiConsumer<BleCliqKeyActivateOnlineOpenOperation, BleCliqKeyActivateOnlineOpenError> pinWrongHandler) {
        super(context, keyConnection);
        this.context = context;
        this.keyConnection = keyConnection;
        this.pinCode = pinCode;
        this.qualifier = qualifier;
        this.listener = listener;
        this.pinWrongHandler = pinWrongHandler;
    }

    private void notifyActivationDone(BleCliqKeyConnection connection) {
        postToListenerHandler(() -> listener.onActivationOnlineOpenProgressActivationDone(connection));
    }

    private Step createActivateStep() {
        return new ActivateStep(getHelper());
    }

    // Chain of operations related to activation/authentication.
    private Step buildActivationChain() {
        // Built inside startActivation, after innerStart has created the helper, because every
        // create method calls getHelper. The PIN step's failure goes to handlePinWrongOrFail
        // instead of the close-then-fail step.
        return createOpenSessionStep()
                .onSuccess(createInitializeSessionStep()
                        .onSuccess(createAuthenticateSessionStep()
                                .onSuccess(createPinStep(pinCode)
                                        .onSuccess(createActivateStep()
                                                .onFailure(createFailureStep()))
                                        .onFailure(this::handlePinWrongOrFail))
                                .onFailure(createFailureStep()))
                        .onFailure(createFailureStep()));
    }

    private Step createAuthenticateSessionStep() {
        return new AuthenticateSessionStep(getHelper());
    }

    private Step createCloseSessionStep() {
        return new CloseSessionStep(getHelper());
    }

    // Closes the session, then fails the operation.
    private Step createFailureStep() {
        // fail is attached as the continuation of the close-session step, so the session close
        // runs before the operation is marked failed.
        return createCloseSessionStep().onSuccess(this::fail);
    }

    private void succeedIfReady() {
        if (activationDone && onlineOpenDone) {
            succeed(); // Both parts are done successfully.
        }
    }

    private Step createInitializeSessionStep() {
        return new InitializeSessionStep(getHelper());
    }

    /**
     * Only a PIN_WRONG error is passed to pinWrongHandler, leaving the session open for it. Any
     * other error, or no error at all, closes the session and fails on both outcomes of the close.
     */
    private void handlePinWrongOrFail() {
        BleCliqKeyActivateOnlineOpenError error = getError();

        if (error != null && error.getType() == BleCliqKeyActivateOnlineOpenError.Type.PIN_WRONG) {
            pinWrongHandler.accept(this, error);
        } else {
            createCloseSessionStep().runAll(this::fail, this::fail);
        }
    }

    // Chain of operations related to Online Open.
    private Step buildOnlineOpenChain() {
        // On the success path the chain ends by closing the session. The remote-programming and
        // time-sync steps carry close-then-fail failure branches.
        return createConnectStep()
                .onSuccess(createTestUrlStep()
                        .onSuccess(createRemoteProgrammingStep()
                                .onSuccess(createTimeSyncStep()
                                        .onSuccess(createCloseSessionStep())
                                        .onFailure(createFailureStep()))
                                .onFailure(createFailureStep()))
                );
    }

    private Step createOpenSessionStep() {
        return new OpenSessionStep(getHelper());
    }

    private Step createTimeSyncStep() {
        // The time-sync step is a ReadKeyStatusStep given a fresh TimeUtil.
        return new ReadKeyStatusStep(new TimeUtil(), getHelper());
    }

    private Step createRemoteProgrammingStep() {
        return new RemoteProgrammingStep(getHelper());
    }

    /**
     * A failure in either chain goes to fail. A success of the online-open chain sets
     * activationDone, and a success of the activation chain notifies progress and then starts the
     * second chain.
     */
    private void startActivation() {
        buildActivationChain()
                .runAll(
                        () -> {
                            notifyActivationDone(keyConnection);
                            // After the activation is done, continue with the online open chain.
                            buildOnlineOpenChain()
                                    .runAll(
                                            () -> {
                                                activationDone = true;
                                                succeedIfReady();
                                            },
                                            this::fail
                                    );
                        },
                        this::fail);
    }

    private Step createTestUrlStep() {
        return new TestUrlStep(getHelper());
    }

    private Step createConnectStep() {
        return new ConnectStep(getHelper());
    }

    /**
     * Delegates to the helper, so calling it before start throws IllegalStateException.
     */
    public BleCliqKeyActivateOnlineOpenError getError() {
        return getHelper().getError();
    }

    /**
     * Stops the helper's keep-alive before passing control on, and leaves this operation in
     * State.FAILED.
     */
    void handOverTo(BleCliqKeyOperation to) {
        logger.debug("handOverTo(" + to + ")");
        getHelper().stopKeepAlive();
        super.handOverTo(to, State.FAILED);
    }

    @Override
    protected void innerStart() {
        logger.info("Starting activation + Online Open...");

        // Created before the checks below so that their failures can record an error that
        // notifyFailure will read.
        helper = new OperationHelper(context.getApplicationContext().getPackageName(), RpConnectionFactory.create(context));

        BleCliqKey key = keyConnection.getDevice();
        if (key == null) {
            helper.setError(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.NO_KEY));
            fail();
            return;
        }

        // kConnect is looked up in the shared cache by the key's CLIQ identity; without it no
        // session can be built.
        CliqAesKey kConnect = new KConnectStorage(CliqCache.getInstance()).get(key.getCliqIdentity());
        if (kConnect == null) {
            helper.setError(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.NO_K_CONNECT));
            fail();
            return;
        }

        // The session is stamped with the current time at start.
        this.session = new CliqAsicSession(key.getCliqIdentity(), new Date(), kConnect);

        startActivation();
    }

    @Override
    protected void notifyFailure(BleCliqKeyConnection connection) {
        // Falls back to DEFAULT_ERROR when the helper was never created or no error was recorded,
        // so the listener always gets a non-null error.
        BleCliqKeyActivateOnlineOpenError error = firstNonNull(helper == null ? null : getError(), BleCliqKeyActivateOnlineOpenError.DEFAULT_ERROR);
        postToListenerHandler(() -> listener.onActivationOnlineOpenFailure(connection, error));

        BleCliqKey key = connection.getDevice();
        if (key == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            // The reported target is the qualifier when one was given; otherwise it is the server
            // URL, or null if the helper does not exist.
            boolean hasQualifier = qualifier != null;

            Tracker.trackBleKeyActivateOnlineOpenFailure(
                    key,
                    key.getBleFirmwareVersion(),
                    connection.getPairingMode().getDisplayName(),
                    hasQualifier,
                    hasQualifier ? qualifier : (helper == null ? null : helper.getServerUrl()),
                    error,
                    getDurationMs()
            );
        }
    }

    @Override
    protected void notifySuccess(BleCliqKeyConnection connection) {
        postToListenerHandler(() -> listener.onActivationOnlineOpenSuccess(connection));

        BleCliqKey key = connection.getDevice();
        if (key == null) {
            logger.warning("Could not track event as device is null.");
        } else {
            boolean hasQualifier = qualifier != null;
            // Same tracking fields as the failure path, minus the error, with the duration from
            // getDurationMs.
            Tracker.trackBleKeyActivateOnlineOpenSuccess(
                    key,
                    key.getBleFirmwareVersion(),
                    connection.getPairingMode().getDisplayName(),
                    hasQualifier,
                    hasQualifier ? qualifier : helper.getServerUrl(),
                    getDurationMs()
            );
        }
    }

    @Override
    protected void setErrorDisconnected() {
        // Uses getHelper, so a disconnect reported before start throws IllegalStateException
        // instead of recording the error.
        getHelper().setError(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.BLE_DISCONNECTED));
    }

    @Override
    protected void setOperationDoneAndNotifyFailure() {
        // Before start there is no helper handler to post to, so the base failure handling runs
        // immediately.
        if (helper == null) {
            super.setOperationDoneAndNotifyFailure();
            return;
        }
        // Need to delay this.
        getHelper().getHandler().postDelayed(super::setOperationDoneAndNotifyFailure, 300);
    }

    OperationHelper getHelper() {
        if (helper != null) {
            return helper;
        }

        // Guards every helper access, including each step factory, getError and
        // setErrorDisconnected.
        throw new IllegalStateException("Trying to get operation helper before operation started.");
    }

    private Step createPinStep(PinCode pinCode) {
        return new ValidatePinStep(getHelper(), pinCode);
    }

    void onBleResponse(CliqBleResponse response) {
        // Work is posted to the helper's handler, so this method returns at once. A response other
        // than EXECUTED records an error from its response code, but only when no error was set
        // yet, so an earlier and more specific error is kept.
        getHelper().getHandler().post(() -> {
            if (response.getResponseCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                this.onlineOpenDone = true;
                succeedIfReady();
            } else {
                if (getError() == null) { // If not set by any internal handler, set it here.
                    getHelper().setError(new BleCliqKeyActivateOnlineOpenError(response.getResponseCode()));
                }

                fail(); // Stop immediately, and notify outside.
            }
        });
    }

    /**
     * Returns a when it is non-null, otherwise b, which may itself be null.
     */
    private static <T> T firstNonNull(T a, T b) {
        return a == null ? b : a;
    }

    /**
     * Shared by every step in both chains; as an inner class it reads the outer qualifier and
     * session directly rather than copying them.
     */
    class OperationHelper extends BaseHelper<BleCliqKeyActivateOnlineOpenError> {
        private final String packageName;
        private final RpConnection rpConnection;

        OperationHelper(String packageName, RpConnection rpConnection) {
            this.rpConnection = rpConnection;
            this.packageName = packageName;
        }

        /**
         * Taken from the remote-programming connection built by RpConnectionFactory in innerStart.
         */
        private String getServerUrl() {
            return getRpConnection().getUrl();
        }

        String getPackageName() {
            return packageName;
        }

        String getQualifier() {
            return qualifier;
        }

        RpConnection getRpConnection() {
            return rpConnection;
        }

        CliqAsicSession getSession() {
            // Throws NullPointerException when innerStart returned early because no key or no
            // kConnect was found.
            return Objects.requireNonNull(session);
        }
    }
}
