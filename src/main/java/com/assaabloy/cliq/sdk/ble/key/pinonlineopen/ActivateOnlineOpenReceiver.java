/*
 * Handles activate-and-online-open commands that a key starts, together with the ONLINE_OPEN
 * responses that follow, and keeps one operation per key MAC address in a concurrent map. A
 * command creates an awaiting operation and, if that starts, gives the app a single-use request.
 * The app either ignores the request or proceeds with a PIN, optionally with a remote URL.
 * Proceeding replaces the map entry with an activate operation, which takes over from the awaiting
 * one. Each response is routed by the type of the entry stored for its key, and a wrong PIN puts a
 * new awaiting operation in place and sends the app a new request.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyAsyncMessageReceiver;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyAwaitingOperation;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionManager;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

class ActivateOnlineOpenReceiver extends BleCliqKeyAsyncMessageReceiver {
    private final Logger logger = new Logger(this, "ActivateOnlineOpenMessa");
    private final Context context;
    private final BleCliqKeyConnectionManager connectionManager;
    private final BleCliqKeyActivateOnlineOpen.GlobalListener listener;
    /**
     * Holds at most one entry per key, because each put replaces the earlier operation for that
     * MAC address. The entry therefore reflects the latest stage set by handleCommand, proceed or
     * onWrongPin, and handleResponse routes responses by it.
     */
    private final Map<MacAddress, BleCliqKeyOperation> operations = new ConcurrentHashMap<>();

    ActivateOnlineOpenReceiver(final Context context,
                               final BleCliqKeyConnectionManager connectionManager,
                               final BleCliqKeyActivateOnlineOpen.GlobalListener listener) {
        super(context);
        // Operations created later receive the application-wide context, not the one passed in.
        this.context = context.getApplicationContext();
        this.connectionManager = connectionManager;
        this.listener = listener;
    }

    @Override
    public void onCommandReceived(final MacAddress macAddress, final CliqBleCommand command) {
        final BleCliqKeyConnection connection = connectionManager.get(macAddress);
        // Commands from keys with no connection in the manager, and any other command code, are
        // dropped without logging.
        if (connection != null && command.getCommandCode() == CliqBleCommandCode.ACTIVATE_AND_ONLINE_OPEN) {
            handleCommand(connection, command);
        }
    }

    @Override
    public void onResponseReceived(final MacAddress macAddress, final CliqBleResponse response) {
        final BleCliqKeyConnection connection = connectionManager.get(macAddress);
        // Only ONLINE_OPEN responses are handled here, and the operation stored for this key
        // dispatches them.
        if (connection != null && response.getCommandCode() == CliqBleCommandCode.ONLINE_OPEN) {
            handleResponse(connection, response);
        }
    }

    private void handleCommand(final BleCliqKeyConnection connection, final CliqBleCommand command) {
        logger.debug("Activate + OO command received: " + command);
        final BleCliqKeyAwaitingOperation operation = new BleCliqKeyAwaitingOperation(context, connection);
        // The entry is stored before execute(), so it stays in the map even if execute() returns
        // false. A second command for the same key replaces any earlier entry.
        operations.put(connection.getMacAddress(), operation);
        // The app is notified only when the awaiting operation reports that it started.
        if (operation.execute()) {
            listener.onActivationOnlineOpenRequestReceived(connection,
                    new ActivateOnlineOpenRequest(connection, operation));
        }
    }

    private void handleResponse(final BleCliqKeyConnection connection, final CliqBleResponse response) {
        logger.debug("Activate + OO response received: " + response);
        final BleCliqKeyOperation operation = operations.get(connection.getMacAddress());
        // The stored operation's runtime type picks the path. While the app has not answered, only
        // failing responses matter. After proceed() has run, the activate operation consumes the
        // response itself.
        if (operation instanceof BleCliqKeyAwaitingOperation) {
            handleAwaitingResponse(connection, (BleCliqKeyAwaitingOperation) operation, response);
        } else if (operation instanceof BleCliqKeyActivateOnlineOpenOperation) {
            handleActivateResponse((BleCliqKeyActivateOnlineOpenOperation) operation, response);
        } else {
            logger.warning("Response received when no operation is active.");
        }
    }

    private void handleAwaitingResponse(final BleCliqKeyConnection connection,
                                        final BleCliqKeyAwaitingOperation operation,
                                        final CliqBleResponse response) {
        final CliqAsicAcknowledgementCode code = response.getResponseCode();
        // An EXECUTED response while still awaiting is ignored. Any other code aborts the wait,
        // reports the code as a failure and removes the entry, so later responses for this key
        // reach the warning branch.
        if (code != CliqAsicAcknowledgementCode.EXECUTED) {
            operation.abort(BleCliqKeyActivateOnlineOpenOperation.class,
                    connection.requireDevice().getBleFirmwareVersion());
            listener.onActivationOnlineOpenFailure(connection, new BleCliqKeyActivateOnlineOpenError(code));
            operations.remove(connection.getMacAddress());
        }
    }

    private void handleActivateResponse(final BleCliqKeyActivateOnlineOpenOperation operation, final CliqBleResponse response) {
        operation.onBleResponse(response);
    }

    /**
     * Single-use answer given to the app. Only one call to ignore() or to either proceed() is
     * allowed, because each one calls markUsed before it changes any state.
     */
    private class ActivateOnlineOpenRequest implements BleCliqKeyActivateOnlineOpen.Request {
        private final AtomicBoolean used = new AtomicBoolean(false);
        private final BleCliqKeyConnection connection;
        private final BleCliqKeyAwaitingOperation operation;

        ActivateOnlineOpenRequest(final BleCliqKeyConnection connection,
                                  final BleCliqKeyAwaitingOperation operation) {
            this.connection = connection;
            this.operation = operation;
        }

        @Override
        public void ignore() {
            logger.debug("ignore()");
            markUsed();
            // After removal, further responses for this key reach the warning branch in
            // handleResponse.
            operations.remove(connection.getMacAddress());
            operation.abort(BleCliqKeyActivateOnlineOpenOperation.class,
                    connection.requireDevice().getBleFirmwareVersion());
        }

        @Override
        public BleCliqKeyActivateOnlineOpenOperation proceed(PinCode pinCode) {
            logger.debug("proceed(pinCode=***)");
            markUsed();
            final BleCliqKeyActivateOnlineOpenOperation operation =
                    new BleCliqKeyActivateOnlineOpenOperation(context, connection, pinCode, listener, this::onWrongPin);
            // The operation's listener callbacks are posted through a main-looper Handler.
            operation.setListenerHandler(new Handler(Looper.getMainLooper()));
            // The map entry is replaced before the hand-over, so responses for this key go to the
            // new operation from then on.
            operations.put(connection.getMacAddress(), operation);
            this.operation.handOverTo(operation);
            return operation;
        }

        @Override
        public BleCliqKeyActivateOnlineOpenOperation proceed(PinCode pinCode, String remoteUrl) {
            logger.debug("proceed(pinCode=***, remoteUrl=" + remoteUrl + ")");
            markUsed();
            final BleCliqKeyActivateOnlineOpenOperation operation =
                    new BleCliqKeyActivateOnlineOpenOperation(context, connection, pinCode, remoteUrl, listener, this::onWrongPin);
            operation.setListenerHandler(new Handler(Looper.getMainLooper()));
            operations.put(connection.getMacAddress(), operation);
            this.operation.handOverTo(operation);
            return operation;
        }

        private void markUsed() {
            // getAndSet reads the flag and sets it in one step, so only the first caller sees
            // false, even across threads. Every later call throws IllegalStateException.
            if (used.getAndSet(true)) {
                throw new IllegalStateException("The request object can only be used once!");
            }
        }

        /**
         * Called by the activate operation on a wrong PIN. A new awaiting operation replaces it in
         * the map and takes over, and the app receives a new single-use request bound to that
         * operation, so another PIN can be tried.
         */
        private void onWrongPin(BleCliqKeyActivateOnlineOpenOperation operation, BleCliqKeyActivateOnlineOpenError error) {
            final BleCliqKeyAwaitingOperation operationAwaitingSecondRequest =
                    new BleCliqKeyAwaitingOperation(context, connection);
            operationAwaitingSecondRequest.setListenerHandler(new Handler(Looper.getMainLooper()));
            operations.put(connection.getMacAddress(), operationAwaitingSecondRequest);
            operation.handOverTo(operationAwaitingSecondRequest);
            listener.onActivationOnlineOpenWrongPin(connection,
                    new ActivateOnlineOpenRequest(connection, operationAwaitingSecondRequest),
                    error);
        }
    }
}
