/*
 * Runs one operation at a time over a key's BLE connection and tracks it through PENDING, STARTED
 * and then SUCCEEDED or FAILED. execute claims the connection, and startOperation marks the start,
 * registers a Bluetooth-off receiver and a disconnect listener, then posts innerStart to the
 * connection's handler. Subclasses end through succeed or fail, which release the connection and
 * notify, or through handOverTo, which passes the live connection to another operation. State and
 * the listener handler are guarded by one read/write synchronizer, and BaseHelper gives subclasses
 * the queue, the key and periodic keep-alives.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.content.Context;
import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.BleStateReceiver;
import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationQueue;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.Version;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.android.util.function.Function;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * An operation on a specific key.
 */
public abstract class BleCliqKeyOperation {

    /**
     * Keep-alive is sent only when the key's BLE firmware is strictly newer than this version.
     */
    private static final Version minBleFirmwareVersion = new Version(2, 0, 4464);

    private final Logger logger = new Logger(this, "BleCliqKeyOperation");

    private long startTimeMillis = 0;
    private long endTimeMillis = 0;

    /**
     * Moves forward only; once SUCCEEDED or FAILED, later fail or succeed calls return without
     * notifying again.
     */
    private State state = State.PENDING;
    private final ReadWriteSynchronizer stateSynchronizer = new ReadWriteSynchronizer();

    protected final BleCliqCommunicationQueue communicationQueue;

    private final Handler handler;
    /**
     * Starts as the connection's handler and can be replaced through setListenerHandler, so
     * callbacks can be delivered on another thread.
     */
    private Handler listenerHandler;

    /**
     * Registered in startOperation and removed by fail, succeed and handOverTo; a disconnect lets
     * the subclass record its error before the operation fails.
     */
    private final BleCliqKeyConnection.Listener blockingListener = new BleCliqKeyConnection.Listener() {
        @Override
        public void onChanged(BleCliqKeyConnection connection) {
            if (connection.getState() == BleCliqConnectionState.DISCONNECTED) {
                setErrorDisconnected();
                fail();
            }
        }
    };

    private final BleCliqKeyConnection connection;
    private final CliqAsicCommandFactory asicCommandFactory;

    private final BleStateReceiver bleStateReceiver;

    private final Context context;

    protected BleCliqKeyOperation(Context context, BleCliqKeyConnection connection) {
        this.connection = connection;
        this.handler = connection.getHandler();
        this.listenerHandler = connection.getHandler();
        this.communicationQueue = connection.getCommunicationQueue();
        this.asicCommandFactory = connection.getAsicCommandFactory();
        this.context = context;
        // Listens for Bluetooth from start on. It is unregistered on success, failure or
        // hand-over.
        bleStateReceiver = new BleStateFailReceiver(this);
    }

    private void startOperation() {
        stateSynchronizer.performWrite(() -> {
            // A finished operation is released from the connection before throwing, since execute
            // has already marked the connection as running; a STARTED one throws without
            // releasing.
            if (this.state != State.PENDING) {
                if (isFinished()) {
                    connection.setOperationIsDone();
                }
                throw new IllegalStateException("Trying to start same operation twice.");
            }

            this.startTimeMillis = System.currentTimeMillis();

            this.state = State.STARTED;
        });

        bleStateReceiver.register(context);

        connection.registerBlockingListener(blockingListener);

        // Checked after the listener is registered, so a connection that was already down when the
        // operation started still fails it.
        if (connection.getState() == BleCliqConnectionState.DISCONNECTED) {
            this.setErrorDisconnected();
            fail();
        } else {
            // innerStart runs later on the connection's handler, not on the caller's thread.
            this.handler.post(this::innerStart);
        }
    }

    /**
     * Starts this operation on the connection of the specific key.
     * @return {@code true} if the operation was started, {@code false} otherwise
     */
    public boolean execute() {
        // When the connection refuses to take an operation, nothing is registered and the state
        // stays PENDING.
        if (!connection.setOperationIsRunning()) {
            return false;
        }
        startOperation();
        return true;
    }

    protected void fail() {
        connection.unregisterBlockingListener(blockingListener);

        // The early return still runs the finally block, so the write lock is always released.
        stateSynchronizer.beginWrite();
        try {
            if (isFinished()) {
                return;
            }

            this.endTimeMillis = System.currentTimeMillis();
            this.state = State.FAILED;
        } finally {
            stateSynchronizer.endWrite();
        }

        setOperationDoneAndNotifyFailure();
    }

    /**
     * Meaningful only after succeed or fail set the end time; for example, a start of 1000 and an
     * end of 1250 give 250 ms.
     */
    protected long getDurationMs() {
        return this.endTimeMillis - this.startTimeMillis;
    }

    public State getState() {
        return this.stateSynchronizer.performRead(() -> this.state);
    }

    /**
     * Allowed only while STARTED; the connection is not marked done, so the next operation keeps
     * it, and that operation's start runs while this operation's write lock is held.
     */
    protected void handOverTo(BleCliqKeyOperation operation, State newState) {
        connection.unregisterBlockingListener(blockingListener);

        this.stateSynchronizer.performWrite(() -> {
            if (this.state != State.STARTED) {
                throw new IllegalStateException(
                    String.format(
                        "Trying to hand over operation which is not running (state=%s).", this.state));
            }

            bleStateReceiver.unregister();
            this.state = newState;
            operation.startOperation();
        });
    }

    protected abstract void innerStart();

    protected abstract void notifyFailure(BleCliqKeyConnection connection);

    protected abstract void notifySuccess(BleCliqKeyConnection connection);

    protected void postToListenerHandler(Runnable task) {
        getListenerHandler().post(task);
    }

    public void setListenerHandler(Handler listenerHandler) {
        // The cast picks the Supplier form of performWrite for the assignment lambda.
        this.stateSynchronizer.performWrite(
            (ReadWriteSynchronizer.Supplier<Handler>) () -> this.listenerHandler = listenerHandler);
    }

    protected abstract void setErrorDisconnected();

    /**
     * The receiver is unregistered and the connection released before listeners hear of the
     * failure.
     */
    protected void setOperationDoneAndNotifyFailure() {
        bleStateReceiver.unregister();
        connection.setOperationIsDone();
        notifyFailure(connection);
    }

    /**
     * Mirrors fail: the state becomes terminal once, and only the first call releases the
     * connection and notifies.
     */
    protected void succeed() {
        connection.unregisterBlockingListener(blockingListener);

        stateSynchronizer.beginWrite();
        try {
            if (isFinished()) {
                return;
            }

            this.endTimeMillis = System.currentTimeMillis();

            this.state = State.SUCCEEDED;
        } finally {
            stateSynchronizer.endWrite();
        }

        bleStateReceiver.unregister();
        connection.setOperationIsDone();
        notifySuccess(connection);
    }

    private Handler getListenerHandler() {
        return this.stateSynchronizer.performRead(() -> this.listenerHandler);
    }

    /**
     * A state set by handOverTo counts as finished only if it is SUCCEEDED or FAILED.
     */
    private boolean isFinished() {
        State currentState = getState();
        return currentState == State.SUCCEEDED || currentState == State.FAILED;
    }

    /**
     * Inner helper that shares the outer operation's handler, queue and connection; the error of
     * type E is stored without the state lock.
     */
    public class BaseHelper<E> {

        private final Runnable keepAliveTask;

        private E error;

        protected BaseHelper() {
            this.keepAliveTask = () -> sendKeepAlive();
        }

        private void applyKey(BleCliqKey key) {
            logger.debug(String.format("Key set to %s", key));
            connection.setDevice(key);
        }

        private boolean supportsKeepAlive(BleCliqKey key) {
            // For example, firmware 2.0.4464 compares equal and gets no keep-alive, while 2.0.4465
            // does.
            return minBleFirmwareVersion.compareTo(key.getBleFirmwareVersion()) < 0;
        }

        public void enqueueAsicCommand(CliqAsicCommand command, Consumer<CliqAsicResponse> responseHandler, Runnable timeoutHandler) {
            communicationQueue.enqueueAsicCommand(command, responseHandler, timeoutHandler);
        }

        public CliqAsicCommandFactory getAsicCommandFactory() {
            return asicCommandFactory;
        }

        public E getError() {
            return error;
        }

        public Handler getHandler() {
            return handler;
        }

        public BleCliqKey getKey() {
            return (BleCliqKey) connection.getDevice();
        }

        public MacAddress getMacAddress() {
            return connection.getMacAddress();
        }

        public boolean isDone() {
            return isFinished();
        }

        public void setError(E error) {
            this.error = error;
        }

        public void startKeepAlive(BleCliqKey key) {
            if (supportsKeepAlive(key)) {
                // The first keep-alive goes out 4000 ms after the start and then repeats through
                // sendKeepAlive.
                handler.postDelayed(keepAliveTask, 4000);
            }
        }

        public void stopKeepAlive() {
            handler.removeCallbacks(keepAliveTask);
        }

        /**
         * Replaces the connection's device with the result of the function; when there is no
         * current key, only a warning is logged.
         */
        public void updateKey(Function<BleCliqKey, BleCliqKey> updateHandler) {
            BleCliqKey currentKey = getKey();
            if (currentKey == null) {
                logger.warning("Update key failed as key was null.");
            } else {
                applyKey(updateHandler.apply(currentKey));
            }
        }

        private void sendKeepAlive() {
            // Removing pending callbacks first keeps a single scheduled keep-alive even if the
            // task was posted twice.
            handler.removeCallbacks(keepAliveTask);
            // Stops rescheduling once the operation has succeeded or failed.
            if (!isDone()) {
                communicationQueue.enqueueKeepAlive();
                handler.postDelayed(keepAliveTask, 4000);
            }
        }
    }

    /**
     * Fails its operation when Bluetooth is turned off; it is registered on start and removed on
     * success, failure or hand-over.
     */
    private class BleStateFailReceiver extends BleStateReceiver {

        private final BleCliqKeyOperation operation;

        BleStateFailReceiver(BleCliqKeyOperation operation) {
            this.operation = operation;
        }

        @Override
        protected void onBleDisabled() {
            logger.warning("Bluetooth turned off. Failing operation...");
            operation.fail();
        }

        @Override
        protected void onBleEnabled() {
            // Nothing to do
        }
    }

    public enum State {

        PENDING,

        STARTED,

        SUCCEEDED,

        FAILED
    }
}
