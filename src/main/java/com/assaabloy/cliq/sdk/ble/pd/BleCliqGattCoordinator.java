/*
 * Drives a Bluetooth LE GATT connection to a CLIQ PD through a fixed chain of asynchronous steps:
 * connect, wait and discover services, request an MTU, enable notifications, read the BLE firmware
 * version, blink the connection LED, read the marking, identify the PD (presence, version,
 * diagnostics), turn the LED on and only then report CONNECTED. GATT callbacks arrive through the
 * Listener interface and either advance that chain or hand data to the communication queue on the
 * main handler. The queue in turn reads and writes through this object. Connection state, the
 * identified PD and the operation flag are shared fields guarded by a ReadWriteSynchronizer, and
 * listener events are raised after the write lock is released. Failures along the chain end in
 * forceDisconnect or closeConnection.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationQueue;
import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationReaderWriter;
import com.assaabloy.cliq.sdk.ble.gatt.BleCliqBluetoothGattCallback;
import com.assaabloy.cliq.sdk.ble.gatt.BleCliqGattHandler;
import com.assaabloy.cliq.sdk.ble.gatt.CharacteristicHandle;
import com.assaabloy.cliq.sdk.ble.gatt.DescriptorHandle;
import com.assaabloy.cliq.sdk.ble.gatt.ServiceHandle;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.cliq.sdk.core.asic.ReadMarkingParser;
import com.assaabloy.cliq.sdk.core.asic.ReqDiagParser;
import com.assaabloy.cliq.sdk.core.asic.ReqPresParser;
import com.assaabloy.cliq.sdk.core.asic.ReqVerParser;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.Version;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.List;

import static com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles.BLE_PD_COMMAND_CHARACTERISTIC;
import static com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles.BLE_PD_NOTIFY_CHARACTERISTIC;
import static com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles.BLE_PD_NOTIFY_DESCRIPTOR;
import static com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles.BLE_PD_RESPONSE_CHARACTERISTIC;
import static com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles.BLE_PD_SERVICE;
import static com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles.FIRMWARE_REV_CHARACTERISTIC;
import static com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState.CONNECTED;
import static com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState.CONNECTING;
import static com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState.DISCONNECTED;
import static com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState.DISCONNECTING;
import static com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState.IDENTIFYING;
import static com.assaabloy.cliq.sdk.ble.pd.BleCliqPdConnectionError.Type.BLE_TIMEOUT;
import static com.assaabloy.cliq.sdk.ble.pd.BleCliqPdConnectionError.Type.BROKEN_KEY;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.util.Locale.ROOT;

/**
 * Since the whole GATT operation is asynchronous and based on callbacks, it's not easily scalable code-wise.
 * GATT operation consists of multiple steps, and the low-level sequence of calls needs to be strictly followed
 * to operate properly.
 * The following component acts as a coordinator for GATT operations, it reduces the API to very generic ones
 * ("connect", "disconnect", "request RSSI", ...) hiding the inner dance of GATT operations.
 */
class BleCliqGattCoordinator implements BleCliqCommunicationReaderWriter, BleCliqBluetoothGattCallback.Listener {

    private final Logger logger = new Logger(this, "GattCoordinator");
    /**
     * Guarded by synchronizer; it starts DISCONNECTED, the only state from which connect will
     * start.
     */
    private BleCliqConnectionState connectionState = DISCONNECTED;
    private final ReadWriteSynchronizer synchronizer = new ReadWriteSynchronizer();
    /**
     * Collects the BLE firmware version, marking, identity, firmware version and battery level
     * step by step during identification; onPdIdentified builds the PD from it at the end.
     */
    private final DefinitionBinding pdDetails = new DefinitionBinding();
    private final CliqAsicCommandFactory asicCommandFactory = new CliqAsicCommandFactory();
    private final CliqBleCommandFactory bleCommandFactory = new CliqBleCommandFactory();
    /**
     * Supplies the device address for log lines and receives RSSI readings from onReadRemoteRssi.
     */
    private final ConnectionData callback;
    private final BleCliqPdConnectionListener listener;
    private final BleCliqGattHandler gattHandler;
    private final BleCliqCommunicationQueue communicationQueue;
    private final Handler handler;
    /**
     * Single-operation flag: tryStartOperation claims it, and clearInProgress or any state change
     * to something other than CONNECTED releases it.
     */
    private boolean inProgress;
    /**
     * Stays null until setIdentifiedPd runs for the first time.
     */
    private BleCliqPd pd;

    /**
     * Constructor.
     *
     * @param mainHandler    the handler the GATT work is posted to
     * @param device         the remote device interface
     * @param callback       the connection data of the PD we are talking to
     * @param listener       the listener for communication feedback
     */
    BleCliqGattCoordinator(Handler mainHandler, BluetoothDevice device, ConnectionData callback, BleCliqPdConnectionListener listener) {
        this.gattHandler = new BleCliqGattHandler(device);
        this.handler = mainHandler;
        this.callback = callback;
        this.listener = listener;
        // The queue gets this coordinator as its reader/writer and the same main handler, so its
        // reads and writes end up in readCliqData and writeCliqData.
        this.communicationQueue = new BleCliqCommunicationQueue(mainHandler, this, notification -> {

        }, notification -> {

        });
    }

    /**
     * Connects to the device through GATT.
     *
     * @param context the application context
     * @return true if connection should start, false otherwise
     */
    boolean connect(Context context) {
        // The DISCONNECTED check and the move to CONNECTING happen under one write lock, so two
        // concurrent connect calls cannot both pass the check.
        boolean success = synchronizer.performWrite(() -> {
            if (connectionState != DISCONNECTED) {
                logger.warning(String.format("Connection state is %s. Failing connection attempt...", connectionState));
                return false;
            }

            // If the GATT handler refuses to connect, the state stays DISCONNECTED and no listener
            // event is raised.
            if (!gattHandler.connect(context, new BleCliqBluetoothGattCallback(this))) {
                return false;
            }

            connectionState = CONNECTING;
            return true;
        });

        // The listener is notified only after the lock is released, so listener code never runs
        // while the state lock is held.
        if (success) {
            logger.verbose(String.format("%s is now connecting", callback.getAddress()));
            listener.onConnectionStateChanged(DISCONNECTED, CONNECTING);
        }

        return success;
    }

    /**
     * Disconnects from the device through GATT.
     */
    boolean disconnect() {
        boolean success = synchronizer.performWrite(() -> {
            // Disconnect is only accepted from CONNECTED, and because of short-circuiting the GATT
            // handler is not asked at all in any other state. Earlier stages are ended internally
            // through forceDisconnect.
            if (connectionState != CONNECTED || !gattHandler.disconnect()) {
                return false;
            }

            connectionState = DISCONNECTING;
            return true;
        });

        if (success) {
            logger.verbose(String.format("%s is now disconnecting", callback.getAddress()));
            listener.onConnectionStateChanged(CONNECTED, DISCONNECTING);
        }

        return success;
    }

    void markDisconnected() {
        // Going through setConnectionState also clears the operation flag and raises a state event
        // if the state actually changed.
        setConnectionState(DISCONNECTED);
    }

    boolean requestRssi() {
        // Returns only whether the request was issued; the value arrives later through
        // onReadRemoteRssi.
        return gattHandler.readRemoteRssi();
    }

    void clearInProgress() {
        // The cast picks the BooleanSupplier overload. The assignment expression yields false, and
        // that value is the supplier's result.
        synchronizer.performWrite((ReadWriteSynchronizer.BooleanSupplier) () -> inProgress = false);
    }

    boolean tryStartOperation() {
        // Test-and-set under one write lock: only one caller gets true until the flag is cleared
        // again.
        return synchronizer.performWrite(() -> {
            if (inProgress) {
                return false;
            }

            inProgress = true;
            return true;
        });
    }

    CliqAsicCommandFactory getAsicCommandFactory() {
        return asicCommandFactory;
    }

    CliqBleCommandFactory getBleCommandFactory() {
        return bleCommandFactory;
    }

    BleCliqCommunicationQueue getCommunicationQueue() {
        return communicationQueue;
    }

    BleCliqConnectionState getConnectionState() {
        return synchronizer.performRead(() -> connectionState);
    }

    BleCliqPd getPd() {
        // The nullable variant is used because pd is null before identification.
        return synchronizer.nullablePerformRead(() -> pd);
    }

    boolean hasPd() {
        return synchronizer.performRead(() -> null != pd);
    }

    boolean isInProgress() {
        return synchronizer.performRead(() -> inProgress);
    }

    @Override
    public void onCharacteristicChanged(CharacteristicHandle characteristic, ImmutableByteArray value) {
        // Notifications from other characteristics are ignored. Data is handed to the queue by
        // posting it to the handler rather than calling the queue from the GATT callback.
        if (BLE_PD_NOTIFY_CHARACTERISTIC.equals(characteristic)) {
            logger.debug("Changed correctly.");
            handler.post(() -> communicationQueue.onCliqDataAvailable(value));
        }
    }

    @Override
    public void onCharacteristicRead(CharacteristicHandle characteristic, ImmutableByteArray value) {
        // Every read is logged, firmware revision reads included, before the characteristic is
        // checked.
        logger.info("Read: " + value.toHexString());
        if (BLE_PD_RESPONSE_CHARACTERISTIC.equals(characteristic)) {
            handler.post(() -> communicationQueue.onCliqDataRead(value));
        } else if (FIRMWARE_REV_CHARACTERISTIC.equals(characteristic)) {
            // The firmware revision is handled right in this callback; the LED step it starts
            // posts its own work to the handler.
            onFirmwareVersionRead(decodeAscii(value));
        }
    }

    @Override
    public void onCharacteristicWrite(CharacteristicHandle characteristic) {
        if (BLE_PD_COMMAND_CHARACTERISTIC.equals(characteristic)) {
            handler.post(communicationQueue::onCliqDataWritten);
        }
    }

    /**
     * The parameter shadows the field of the same name, so every comparison here is against the
     * raw integer profile state.
     */
    @Override
    public void onConnectionStateChange(int connectionState) {
        // Status should be one of the following:
        // BluetoothProfile.STATE_CONNECTED     2
        // BluetoothProfile.STATE_CONNECTING    1
        // BluetoothProfile.STATE_DISCONNECTED  0
        // BluetoothProfile.STATE_DISCONNECTING 3
        if (connectionState == 2 /*STATE_CONNECTED*/) {
            logger.info("GATT Connection Success");
            // A GATT connection does not mean CONNECTED for this class. It only starts service
            // discovery; CONNECTED is set in setIdentifiedPd after identification.
            discoverServices();
        } else if (connectionState == 0 /*STATE_DISCONNECTED*/) {
            // Closes the GATT, aborts queued work and moves to DISCONNECTED, which also clears the
            // operation flag.
            closeConnection();
            logger.info("GATT Connection Disconnected");
        } else if (connectionState == 1 /*STATE_CONNECTING*/) {
            setConnectionState(CONNECTING);
        } else if (connectionState == 3 /*STATE_DISCONNECTING*/) {
            // Pending queue work is aborted before the state changes, so no further commands go
            // out while the link is going down.
            communicationQueue.threadSafeAbort();
            setConnectionState(DISCONNECTING);
        }
    }

    @Override
    public void onDescriptorWrite(DescriptorHandle descriptor) {
        if (BLE_PD_NOTIFY_DESCRIPTOR.equals(descriptor)) {
            logger.info("Notifications enabled.");
            // The notify descriptor write completing is the signal that notifications are on, and
            // the next step is reading the BLE firmware version.
            readFirmwareVersion();
        }
    }

    @Override
    public void onFatalError() {
        // Closes the connection at once instead of asking the device to disconnect.
        closeConnection();
    }

    @Override
    public void onGattCacheInvalid() {
        // Unlike onFatalError, this asks for a disconnect through forceDisconnect rather than
        // closing the GATT directly.
        forceDisconnect();
    }

    @Override
    public void onInsufficientEncryption() {
        logger.warning("Insufficient encryption. Device not ready?");
        // Each report schedules another attempt to enable notifications 200 ms later on the
        // handler.
        handler.postDelayed(this::enableNotifications, 200);
    }

    @Override
    public void onMtuChanged(int numberOfBytes) {
        logger.info(String.format(ROOT, "MTU changed to %d.", numberOfBytes));
        // Whatever size was granted, the chain goes on to enabling notifications. requestMtu's
        // failure branch leads to the same step.
        enableNotifications();
    }

    @Override
    public void onReadRemoteRssi(int decibelLevel) {
        callback.setRssi(decibelLevel);
    }

    @Override
    public void onServicesDiscovered(List<ServiceHandle> services) {
        // A service list without the PD service is handled as a fatal error, and the connection is
        // closed.
        if (services.contains(BLE_PD_SERVICE)) {
            requestMtu();
        } else {
            logger.warning("GATT services cache invalid!");
            onFatalError();
        }
    }

    @Override
    public boolean readCliqData() {
        // Called by the communication queue. The data comes back through onCharacteristicRead and
        // is posted to communicationQueue.onCliqDataRead.
        return gattHandler.read(BLE_PD_RESPONSE_CHARACTERISTIC);
    }

    @Override
    public boolean writeCliqData(ImmutableByteArray bytes) {
        logger.info("Write: " + bytes.toHexString());
        // Completion is reported through onCharacteristicWrite, which posts onCliqDataWritten to
        // the queue.
        return gattHandler.write(BLE_PD_COMMAND_CHARACTERISTIC, bytes);
    }

    private static String decodeAscii(ImmutableByteArray data) {
        // trim removes leading and trailing characters up to U+0020, so padding is dropped; for
        // example the bytes of " 1.0 " become "1.0".
        return new String(data.getRaw(), US_ASCII).trim();
    }

    private void closeConnection() {
        // The GATT is closed first, then queued work is aborted, and the state is set last so
        // listeners see DISCONNECTED only after both are done.
        gattHandler.closeGatt();
        communicationQueue.threadSafeAbort();
        setConnectionState(DISCONNECTED);
    }

    private void enableNotifications() {
        logger.info("Enabling CLIQ notifications...");
        // If the PD service is not known, the chain goes back to discovery. It returns here
        // through onServicesDiscovered and requestMtu.
        if (gattHandler.hasService(BLE_PD_SERVICE)) {
            if (!gattHandler.enableNotification(BLE_PD_NOTIFY_CHARACTERISTIC)) {
                // Failing to start the notification write ends the connection.
                forceDisconnect();
            }
        } else {
            logger.warning("BLE PD service is null!");
            discoverServices();
        }
    }

    private void discoverServices() {
        // Discovery runs 1000 ms after the call, on the handler.
        handler.postDelayed(() -> {
            logger.info("Discovering services...");
            if (!gattHandler.discoverServices()) {
                logger.error("Service discovery failed.");
                forceDisconnect();
            }
        }, 1000);
    }

    /**
     * When the notifications are enabled and acknowledged, the BLE firmware version is read from the device.
     */
    private void readFirmwareVersion() {
        if (!gattHandler.read(FIRMWARE_REV_CHARACTERISTIC)) {
            logger.error("Could not read BLE firmware version");
            forceDisconnect();
        }
    }

    /**
     * @param value the BLE firmware version as read from the device
     */
    private void onFirmwareVersionRead(String value) {
        logger.info(String.format("BLE FW version read: %s", value));
        // The trimmed revision string is parsed into a Version and stored before the LED step
        // begins.
        pdDetails.setBleFirmwareVersion(Version.parse(value));
        // An EXECUTED LED response starts identification, any other response code disconnects, and
        // a timeout first reports BLE_TIMEOUT to the listener.
        blinkConnectionLed(this::startIdentifying, () -> {
            logger.error("PD connection LED blinking failed.");
            forceDisconnect();
        }, () -> {
            logger.error("PD connection LED blinking timed out.");
            listener.onConnectionError(new BleCliqPdConnectionError(BLE_TIMEOUT));
            forceDisconnect();
        });
    }

    private void blinkConnectionLed(Runnable onSuccess, Runnable onFailure, Runnable onTimeout) {
        // The command is enqueued from a handler post, not directly from the calling GATT
        // callback.
        handler.post(() -> communicationQueue.enqueueBleCommand(bleCommandFactory.createLedConnectionBlinking(),
                ledResponseCallback(onSuccess, onFailure),
                onTimeout));
    }

    private Consumer<CliqBleResponse> ledResponseCallback(Runnable onSuccess, Runnable onFailure) {
        return response -> {
            // Any acknowledgement code other than EXECUTED is treated as failure.
            if (response.getResponseCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                onSuccess.run();
            } else {
                onFailure.run();
            }
        };
    }

    private void startIdentifying() {
        logger.info("Start identifying...");
        // IDENTIFYING is the state setIdentifiedPd checks to decide that the PD is newly
        // connected.
        setConnectionState(IDENTIFYING);
        handler.post(this::readMarking);
    }

    private void readMarking() {
        communicationQueue.enqueueAsicCommand(
                asicCommandFactory.createReadMarking(),
                response -> {
                    ReadMarkingParser readMarking = ReadMarkingParser.create(response);
                    // A marking that cannot be parsed is not fatal: the details are cleared and
                    // identification still goes on.
                    if (null == readMarking) {
                        logger.warning("Could not read marking.");
                        pdDetails.clearDetails();
                    } else {
                        String marking = readMarking.getMarking();
                        pdDetails.setMarking(marking);
                        logger.info(String.format("Marking read: %s", marking));
                    }
                    identifyPd();
                },
                () -> {
                    logger.error("Identification timed out.");
                    listener.onConnectionError(new BleCliqPdConnectionError(BLE_TIMEOUT));
                    forceDisconnect();
                });
    }

    private void identifyPd() {
        // The chain runs presence, then version, then diagnostics; onPdIdentified runs only after
        // all three have parsed.
        identifyLegacy(this::onPdIdentified,
                () -> {
                    logger.error("Identification failed.");
                    forceDisconnect();
                },
                () -> {
                    logger.warning("Identification timed out.");
                    listener.onConnectionError(new BleCliqPdConnectionError(BLE_TIMEOUT));
                    forceDisconnect();
                });
    }

    void setIdentifiedPd(BleCliqPd extendedPd) {
        // beginWrite and endWrite are paired in try/finally, so the lock is released on the early
        // return as well.
        synchronizer.beginWrite();

        boolean isNew;
        try {
            // First identification: the state moves IDENTIFYING to CONNECTED directly, without
            // setConnectionState. A later call with a different PD only replaces pd, and a call
            // with an equal PD changes nothing and raises no event.
            if (connectionState == IDENTIFYING) {
                isNew = true;
                pd = extendedPd;
                connectionState = CONNECTED;
            } else if (!extendedPd.equals(pd)) {
                isNew = false;
                pd = extendedPd;
            } else {
                return;
            }
        } finally {
            synchronizer.endWrite();
        }

        // The event is chosen after the lock is released: a state change for the first
        // identification, onDeviceChanged for a replacement.
        if (isNew) {
            logger.verbose(String.format("%s is now identified.", callback.getAddress()));
            listener.onConnectionStateChanged(IDENTIFYING, CONNECTED);
        } else {
            logger.verbose(String.format("%s is already identified.", callback.getAddress()));
            listener.onDeviceChanged();
        }
    }

    private void onPdIdentified() {
        BleCliqPd extendedPd = pdDetails.getPd();
        logger.info("PD identified: " + extendedPd);
        // The PD is committed and CONNECTED is reached only after the LED-on command is
        // acknowledged as EXECUTED.
        turnOnConnectionLed(() -> setIdentifiedPd(extendedPd),
                () -> {
                    logger.error("PD connection LED on failed.");
                    forceDisconnect();
                },
                () -> {
                    logger.warning("PD connection LED on timed out.");
                    listener.onConnectionError(new BleCliqPdConnectionError(BLE_TIMEOUT));
                    forceDisconnect();
                });
    }

    private void forceDisconnect() {
        logger.warning("forceDisconnect()");
        // Returns the state before the call. DISCONNECTED is left as it is; every other state
        // becomes DISCONNECTING.
        BleCliqConnectionState previousState = synchronizer.performWrite(() -> {
            BleCliqConnectionState previous = connectionState;
            if (previous == DISCONNECTED) {
                return DISCONNECTED;
            }

            connectionState = DISCONNECTING;
            return previous;
        });

        // The queue abort and the disconnect request run in every state, including when the state
        // was already DISCONNECTED.
        communicationQueue.threadSafeAbort();
        gattHandler.disconnect();

        // An event is raised only on a real transition; for example IDENTIFYING to DISCONNECTING
        // is reported, but DISCONNECTING to DISCONNECTING is not.
        if (previousState != DISCONNECTED && previousState != DISCONNECTING) {
            logger.verbose(String.format("%s is force disconnecting", callback.getAddress()));
            listener.onConnectionStateChanged(previousState, DISCONNECTING);
        }
    }

    private void setConnectionState(BleCliqConnectionState newState) {
        BleCliqConnectionState previousState = synchronizer.performWrite(() -> {
            BleCliqConnectionState previous = connectionState;
            connectionState = newState;
            // Any state other than CONNECTED releases the operation flag, so no operation stays
            // marked as running across a drop or a reconnect.
            if (newState != CONNECTED) {
                clearInProgress();
            }

            return previous;
        });

        // No event for an unchanged state, for example a repeated STATE_CONNECTING report.
        if (previousState != newState) {
            logger.verbose(String.format("%s has changed state from %s to %s", callback.getAddress(), previousState, newState));
            listener.onConnectionStateChanged(previousState, newState);
        }
    }

    /**
     * The same three callbacks are passed down the chain, so a parse failure at any step reaches
     * the caller's onFailure.
     */
    private void readVersion(Runnable onSuccess, Runnable onFailure, Runnable onTimeout) {
        communicationQueue.enqueueAsicCommand(
                asicCommandFactory.createReqVer(),
                response -> {
                    ReqVerParser reqVer = ReqVerParser.create(response);
                    if (null == reqVer) {
                        onFailure.run();
                        return;
                    }

                    // The version is stored before diagnostics are requested. A diagnostics
                    // failure still leaves it in pdDetails.
                    pdDetails.setFirmwareVersion(reqVer.getFirmwareVersion());
                    readDiagnostics(onSuccess, onFailure, onTimeout);
                },
                onTimeout);
    }

    private void readDiagnostics(Runnable onSuccess, Runnable onFailure, Runnable onTimeout) {
        communicationQueue.enqueueAsicCommand(
                asicCommandFactory.createReqDiag(),
                response -> {
                    ReqDiagParser reqDiag = ReqDiagParser.create(response);
                    if (null == reqDiag) {
                        onFailure.run();
                        return;
                    }

                    pdDetails.setBatteryLevel(reqDiag.getBatteryLevel());
                    onSuccess.run();
                },
                onTimeout);
    }

    private void identifyLegacy(Runnable onSuccess, Runnable onFailure, Runnable onTimeout) {
        logger.info("Start identifying in legacy mode");
        communicationQueue.enqueueAsicCommand(
                asicCommandFactory.createReqPres(),
                response -> {
                    ReqPresParser reqPres = ReqPresParser.create(response);
                    if (null == reqPres) {
                        onFailure.run();
                        return;
                    }

                    CliqIdentity pdIdentity = reqPres.getCliqIdentity();
                    // A presence reply that parses but holds no identity is reported as BROKEN_KEY
                    // before the failure handler runs, and that handler disconnects.
                    if (null == pdIdentity) {
                        listener.onConnectionError(new BleCliqPdConnectionError(BROKEN_KEY));
                        onFailure.run();
                        return;
                    }

                    pdDetails.setIdentity(pdIdentity);

                    readVersion(onSuccess, onFailure, onTimeout);
                },
                onTimeout);
    }

    private void turnOnConnectionLed(Runnable onSuccess, Runnable onFailure, Runnable onTimeout) {
        // As with blinking, the command is enqueued from a handler post, and the EXECUTED check
        // decides between success and failure.
        handler.post(() -> communicationQueue.enqueueBleCommand(bleCommandFactory.createLedConnectionOn(),
                ledResponseCallback(onSuccess, onFailure),
                onTimeout));
    }

    private void requestMtu() {
        // Asks for a 100-byte MTU. If the request cannot be issued, the chain continues to
        // notifications without a changed MTU.
        if (!gattHandler.requestMtu(100)) {
            logger.warning("Request to set MTU size failed.");
            enableNotifications();
        }
    }
}
