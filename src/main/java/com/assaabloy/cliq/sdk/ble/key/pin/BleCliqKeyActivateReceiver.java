/*
 * Handles activation messages that a Bluetooth key starts on its own, turning them into single-use
 * requests for the app. An ACTIVATE command on a known connection creates a waiting operation,
 * stored per MAC address. The global listener then gets a request it may ignore or proceed with
 * using a PIN. Proceeding replaces the waiting operation with an activation operation; a wrong PIN
 * swaps a fresh waiting operation back in and offers a new request. Unacknowledged ACTIVATE or
 * OPEN_LOCK responses abort a waiting operation.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyAsyncMessageReceiver;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyAwaitingOperation;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionManager;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.Version;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class used to receive Bluetooth key-initiated activation requests.
 */
class BleCliqKeyActivateReceiver extends BleCliqKeyAsyncMessageReceiver {
    private final Context context;

    private final BleCliqKeyConnectionManager connectionManager;

    private final BleCliqKeyActivate.GlobalListener globalListener;

    /**
     * Holds the current operation for each key, keyed by MAC address. Each new operation replaces
     * the previous entry, and the entry is removed on ignore or abort.
     */
    private final Map<MacAddress, BleCliqKeyOperation> operations = new ConcurrentHashMap<>();

    private final Logger logger = new Logger(this, "ActivateMessageReceiver");

    BleCliqKeyActivateReceiver(Context context, BleCliqKeyConnectionManager connectionManager, BleCliqKeyActivate.GlobalListener globalListener) {
        super(context);
        this.context = context;
        this.connectionManager = connectionManager;
        this.globalListener = globalListener;
    }

    @Override
    public void onCommandReceived(final MacAddress macAddress, final CliqBleCommand command) {
        // Messages from keys with no connection in the manager are dropped, as are commands other
        // than ACTIVATE.
        BleCliqKeyConnection connection = connectionManager.get(macAddress);
        if (connection != null && command.getCommandCode() == CliqBleCommandCode.ACTIVATE) {
            onActivateCommand(connection, command);
        }
    }

    @Override
    public void onResponseReceived(final MacAddress macAddress, final CliqBleResponse response) {
        BleCliqKeyConnection connection = connectionManager.get(macAddress);
        if (connection != null &&
                (response.getCommandCode() == CliqBleCommandCode.ACTIVATE ||
                        response.getCommandCode() == CliqBleCommandCode.OPEN_LOCK)) {
            onActivateResponse(connection, response);
        }
    }

    private void onActivateCommand(final BleCliqKeyConnection connection, final CliqBleCommand command) {
        logger.debug("Activate command received: " + command);
        BleCliqKeyAwaitingOperation operation = new BleCliqKeyAwaitingOperation(context, connection);
        operations.put(connection.getMacAddress(), operation);
        // The request is offered to the listener only if execute returns true; the map entry stays
        // either way.
        boolean callback = operation.execute();
        if (callback) {
            globalListener.onActivationRequestReceived(connection, new BleCliqKeyActivateRequest(connection, operation));
        }
    }

    private void onActivateResponse(final BleCliqKeyConnection connection, final CliqBleResponse response) {
        logger.debug("Activate response received: " + response);
        BleCliqKeyOperation operation = operations.get(connection.getMacAddress());
        // The stored operation decides the handling: a waiting operation may be aborted, while
        // responses during activation, or with no operation, are only logged.
        if (operation instanceof BleCliqKeyAwaitingOperation) {
            handleAbortResponse(connection, (BleCliqKeyAwaitingOperation) operation, response);
        } else if (operation instanceof BleCliqKeyActivateOperation) {
            logger.warning("Response received during activation.");
        } else {
            logger.warning("Response received when no operation is active.");
        }
    }

    private void handleAbortResponse(BleCliqKeyConnection connection, BleCliqKeyAwaitingOperation operation, CliqBleResponse response) {
        // An acknowledged response leaves the waiting operation running. Any other code aborts it,
        // reports that response code as the activation failure and clears the key's entry.
        if (response.getResponseCode().isAck()) {
            return;
        }
        Version version = connection.requireDevice().getBleFirmwareVersion();
        operation.abort(BleCliqKeyActivateOperation.class, version);
        globalListener.onActivationFailure(connection, new BleCliqKeyActivateError(response.getResponseCode()));
        operations.remove(connection.getMacAddress());
    }

    private class BleCliqKeyActivateRequest implements BleCliqKeyActivate.Request {
        private final AtomicBoolean usedFlag = new AtomicBoolean(false);
        private final BleCliqKeyConnection connection;
        private final BleCliqKeyAwaitingOperation awaitingOperation;

        BleCliqKeyActivateRequest(BleCliqKeyConnection connection, BleCliqKeyAwaitingOperation awaitingOperation) {
            this.connection = connection;
            this.awaitingOperation = awaitingOperation;
        }

        @Override
        public void ignore() {
            logger.debug("ignore()");
            // The used flag is set before the abort, so a later proceed on the same request throws
            // instead of starting activation.
            checkSingleUse();
            operations.remove(connection.getMacAddress());
            Version version = connection.requireDevice().getBleFirmwareVersion();
            awaitingOperation.abort(BleCliqKeyActivateOperation.class, version);
        }

        @Override
        public BleCliqKeyActivateOperation proceed(PinCode pinCode) {
            logger.debug("proceed(pinCode=<hidden>)");
            checkSingleUse();
            // Results go to the global listener, and handOverWrongPin serves as the wrong-PIN
            // callback, so a wrong PIN returns the key to waiting instead of closing the session.
            BleCliqKeyActivateOperation operation = new BleCliqKeyActivateOperation(context, connection, pinCode,
                    globalListener, this::handOverWrongPin);
            // The activation operation replaces the waiting one in the map before the handover, so
            // later responses are logged as received during activation.
            operations.put(connection.getMacAddress(), operation);
            awaitingOperation.handOverTo(operation);
            return operation;
        }

        /**
         * Runs on PIN_WRONG. A new waiting operation takes the key's entry and the activation
         * hands over to it. The listener then gets a fresh request along with the error, so
         * another PIN can be tried.
         */
        private void handOverWrongPin(BleCliqKeyActivateOperation operation, BleCliqKeyActivateError wrongPinError) {
            BleCliqKeyAwaitingOperation awaitingOperation = new BleCliqKeyAwaitingOperation(context, connection);
            operations.put(connection.getMacAddress(), awaitingOperation);
            operation.handOverTo(awaitingOperation);
            globalListener.onActivationWrongPin(connection, new BleCliqKeyActivateRequest(connection, awaitingOperation), wrongPinError);
        }

        private void checkSingleUse() {
            // compareAndSet lets only one caller flip the flag, even across threads; every later
            // call throws IllegalStateException.
            if (!usedFlag.compareAndSet(false, true)) {
                throw new IllegalStateException("The request object can only be used once!");
            }
        }
    }
}
