/*
 * Drives one Bluetooth LE connection to a CLIQ key from connect through bonding, service
 * discovery, MTU negotiation, notification setup, reading the BLE firmware, build and stack
 * revisions, and ASIC identification, and reports state changes to a key event listener. Most
 * steps are started from the GATT callback for the previous step, so the callback chain enforces
 * the order: discovery leads to the MTU request, the MTU change to enabling notifications, the
 * descriptor write to the revision reads, and the last revision read to identification. Connection
 * state, the session busy flag and the identified key are read and written only through one
 * read/write synchronizer. Most steps that cannot be started end in a forced disconnect, which
 * aborts the command queue and unregisters the bond state receiver. When a firmware upgrade helper
 * is set, traffic on the OAD service goes to it instead of the key protocol.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationQueue;
import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationReaderWriter;
import com.assaabloy.cliq.sdk.ble.gatt.AttributeHandles;
import com.assaabloy.cliq.sdk.ble.gatt.BleCliqBluetoothGattCallback;
import com.assaabloy.cliq.sdk.ble.gatt.BleCliqGattHandler;
import com.assaabloy.cliq.sdk.ble.gatt.CharacteristicHandle;
import com.assaabloy.cliq.sdk.ble.gatt.DescriptorHandle;
import com.assaabloy.cliq.sdk.ble.gatt.ServiceHandle;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.ReadMarkingParser;
import com.assaabloy.cliq.sdk.core.asic.ReadStatusParser;
import com.assaabloy.cliq.sdk.core.asic.ReqDiagParser;
import com.assaabloy.cliq.sdk.core.asic.ReqPresParser;
import com.assaabloy.cliq.sdk.core.asic.ReqVerParser;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.Version;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import static com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState.CONNECTED;
import static com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState.DISCONNECTED;
import static com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState.DISCONNECTING;

/**
 * Acts as the GATT callback listener, as the reader/writer the command queue uses to move CLIQ
 * data over the command and response characteristics, and as the bond state callback, so all three
 * feed the same state machine.
 */
@SuppressWarnings({"CyclicClassDependency", "ClassFanOutComplexity"})
class GattCoordinator implements
        BleCliqBluetoothGattCallback.Listener,
        BleCliqCommunicationReaderWriter,
        BondStateReceiver.BondStateCallback {
    private final Logger logger = new Logger(this, "GattCoordinator");

    // Wraps the GATT connection to the one device given at construction; each GATT request here
    // goes through it, and its results come back as the callbacks below.
    private final BleCliqGattHandler gattHandler;
    // Handler onto which delayed retries, service discovery and command queue notifications are
    // posted, so that work runs on the handler rather than inside the GATT callback.
    private final Handler handler;
    // Per-device settings, read for the pairing mode and address and updated with the OAD flag and
    // the last RSSI.
    private final ConnectionData settings;
    private final BleCliqKeyEventListener listener;
    // Calls back into writeCliqData and readCliqData, and is aborted whenever the connection is
    // torn down.
    private final BleCliqCommunicationQueue commandQueue;
    // Registered in connect and unregistered once bonding is no longer needed or the connection
    // ends; its results arrive as onBonded and onBondFailed.
    private final BondStateReceiver bondingManager;
    // Collects revision strings, marking, identity, battery and firmware values over several
    // asynchronous steps until identifyKey builds the key from it.
    private final KeyInfoBuilder keyInfoBuilder = new KeyInfoBuilder();
    private final CliqAsicCommandFactory asicCommandFactory = new CliqAsicCommandFactory();
    private final CliqBleCommandFactory bleCommandFactory = new CliqBleCommandFactory();
    // Guards connectionState, sessionBusy and key, which are touched from GATT callbacks and from
    // callers on other threads.
    private final ReadWriteSynchronizer stateSynchronizer = new ReadWriteSynchronizer();

    // Set from outside and read here without the synchronizer; while null, OAD attribute traffic
    // falls through to the normal key handling.
    private FwUpgradeGattHelper fwUpgradeHelper;
    private BleCliqConnectionState connectionState = BleCliqConnectionState.DISCONNECTED;
    // Claimed by tryAcquireBusy and cleared by clearBusy or by any move to a state other than
    // CONNECTED.
    private boolean sessionBusy;
    // Set only by setIdentifiedKey.
    private BleCliqKey key;

    // The queue gets this coordinator as its reader/writer and the listener's error and event
    // methods as sinks, so queue failures reach the listener directly.
    GattCoordinator(final Handler bleHandler, final BluetoothDevice device,
            final ConnectionData connectionData, final BleCliqKeyEventListener keyEventListener) {
        gattHandler = new BleCliqGattHandler(device);
        handler = bleHandler;
        settings = connectionData;
        listener = keyEventListener;

        // The bond receiver is bound to this device's address, parsed once here.
        bondingManager = new BondStateReceiver(new MacAddress(device.getAddress()), this);
        commandQueue = new BleCliqCommunicationQueue(
                bleHandler, this, keyEventListener::onConnectionError, keyEventListener::onKeyEvent);
    }

    // Test and set happen in one locked step, so of several concurrent callers only the one that
    // flips the flag from false to true gets true.
    boolean tryAcquireBusy() {
        return stateSynchronizer.performWrite((ReadWriteSynchronizer.BooleanSupplier) () -> {
            if (sessionBusy) {
                return false;
            } else {
                sessionBusy = true;
                return true;
            }
        });
    }

    // The lambda assigns false and returns it; only the assignment matters.
    void clearBusy() {
        stateSynchronizer.performWrite((ReadWriteSynchronizer.BooleanSupplier) () -> sessionBusy = false);
    }

    // Connects only from DISCONNECTED; the state check, receiver registration and GATT connect all
    // happen under the write lock, so two callers cannot both start a connection.
    boolean connect(final Context context) {
        final boolean connecting = stateSynchronizer.performWrite((ReadWriteSynchronizer.BooleanSupplier) () -> {
            final BleCliqConnectionState currentState = connectionState;
            if (currentState != DISCONNECTED) {
                logger.warning(String.format("Connection state is %s. " +
                        "Failing connection attempt...", currentState));
                return false;
            }
            // The bond receiver is registered before connecting and unregistered again if the
            // connect call fails, so a failed attempt leaves no registration behind.
            bondingManager.register2(context);
            if (!gattHandler.connect(context, new BleCliqBluetoothGattCallback(this))) {
                bondingManager.unregister2();
                return false;
            }
            connectionState = BleCliqConnectionState.CONNECTING;
            return true;
        });
        // The listener is notified outside the lock with the fixed transition DISCONNECTED to
        // CONNECTING, since only that start state passes the check.
        if (connecting) {
            logger.verbose(String.format("%s is now connecting", settings.getAddress()));
            listener.onConnectionStateChanged(DISCONNECTED, BleCliqConnectionState.CONNECTING);
        }
        return connecting;
    }

    // Only a connected key can be disconnected this way
    boolean disconnect() {
        // State becomes DISCONNECTING only if the GATT disconnect request was accepted;
        // DISCONNECTED itself comes later through onConnectionStateChange.
        final boolean disconnecting = stateSynchronizer.performWrite((ReadWriteSynchronizer.BooleanSupplier) () -> {
            if (connectionState == CONNECTED && gattHandler.disconnect()) {
                connectionState = DISCONNECTING;
                return true;
            }
            return false;
        });
        if (disconnecting) {
            logger.verbose(String.format("%s is now disconnecting",
                    settings.getAddress()));
            listener.onConnectionStateChanged(CONNECTED, BleCliqConnectionState.DISCONNECTING);
        }
        return disconnecting;
    }

    // The reading arrives later through onReadRemoteRssi, which stores it in the settings.
    boolean readRemoteRssi() {
        return gattHandler.readRemoteRssi();
    }

    // Maps Android profile states onto key states: connected starts the bonding decision,
    // disconnected closes the GATT and resets, and the two intermediate states are mirrored.
    @Override
    public void onConnectionStateChange(final int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            onGattConnected();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A disconnect ends any pending GATT operation, so the upgrade helper is told the GATT
            // is free before the reset.
            if (fwUpgradeHelper != null) {
                fwUpgradeHelper.setGattNotBusy();
            }
            closeAndReset();
            logger.info("GATT Connection Disconnected");
        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
            setConnectionState(BleCliqConnectionState.CONNECTING);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
            // On DISCONNECTING the queue is aborted and the bond receiver dropped, but the GATT is
            // not closed; closing waits for the DISCONNECTED callback.
            bondingManager.unregister2();
            commandQueue.threadSafeAbort();
            setConnectionState(DISCONNECTING);
        }
    }

    // The first matching branch wins, so OAD mode, NO_PAIRING or an existing bond skip pairing
    // whatever the pairing mode says; otherwise the phone starts bonding, or the key is left to
    // start it.
    private void onGattConnected() {
        logger.info("GATT Connection Success");
        if (fwUpgradeHelper != null) {
            fwUpgradeHelper.setGattNotBusy();
        }
        final BleCliqPairingMode pairingMode = settings.getPairingMode();
        if (settings.isInOadMode() ||
                pairingMode == BleCliqPairingMode.NO_PAIRING ||
                gattHandler.isBonded()) {
            // No bonding needed, so the bond state receiver is no longer used.
            bondingManager.unregister2();
            scheduleServiceDiscovery();
        } else if (pairingMode == BleCliqPairingMode.CENTRAL_INIT) {
            if (gattHandler.createBond()) {
                logger.info("Start bonding...");
                // In PAIRING the flow continues from onBonded or onBondFailed, delivered by the
                // bond receiver.
                setConnectionState(BleCliqConnectionState.PAIRING);
            } else {
                logger.error("Could not start bonding.");
                forceDisconnect2();
            }
        } else if (pairingMode == BleCliqPairingMode.PERIPHERAL_INIT) {
            logger.info("Awaiting peripheral bonding...");
            // Nothing is requested here; the key starts bonding and the outcome again arrives
            // through onBonded or onBondFailed.
            setConnectionState(BleCliqConnectionState.PAIRING);
        } else {
            logger.warning("Device has unknown pairing mode. Try scanning for it.");
            forceDisconnect2();
        }
    }

    @Override
    public void onFatalError() {
        closeAndReset();
    }

    @Override
    public void onBondFailed() {
        forceDisconnect2();
        listener.onConnectionError(new BleCliqKeyConnectionError(BleCliqKeyConnectionError.Type.INVALID_BONDING));
    }

    @Override
    public void onBonded() {
        bondingManager.unregister2();
        retryBonding(3);
    }

    // Discovery runs after a fixed one second delay; it is scheduled after connecting, after
    // bonding, after a GATT refresh and when the key service is missing. Results arrive in
    // onServicesDiscovered.
    private void scheduleServiceDiscovery() {
        handler.postDelayed(() -> {
            logger.info("Discovering services...");
            if (!gattHandler.discoverServices()) {
                logger.error("Service discovery failed.");
                forceDisconnect2();
            }
        }, 1000L);
    }

    // Closes the GATT, drops the receiver, aborts queued commands, then publishes DISCONNECTED,
    // which also clears the busy flag.
    private void closeAndReset() {
        gattHandler.closeGatt();
        bondingManager.unregister2();
        commandQueue.threadSafeAbort();
        setConnectionState(DISCONNECTED);
    }

    // Moves to DISCONNECTING under the lock and keeps the previous state; the teardown runs even
    // when already DISCONNECTED, but the listener hears only a real transition, e.g. IDENTIFYING
    // to DISCONNECTING, never one from DISCONNECTED or DISCONNECTING.
    private void forceDisconnect2() {
        logger.warning("forceDisconnect()");
        final BleCliqConnectionState state = stateSynchronizer.performWrite(() -> {
            final BleCliqConnectionState prevState = connectionState;
            if (prevState == DISCONNECTED) {
                return DISCONNECTED;
            } else {
                connectionState = BleCliqConnectionState.DISCONNECTING;
                return prevState;
            }
        });
        bondingManager.unregister2();
        commandQueue.threadSafeAbort();
        gattHandler.disconnect();
        if (state != DISCONNECTED && state != BleCliqConnectionState.DISCONNECTING) {
            logger.verbose(String.format("%s is force disconnecting", settings.getAddress()));
            listener.onConnectionStateChanged(state, BleCliqConnectionState.DISCONNECTING);
        }
    }

    @Override
    public void onServicesDiscovered(final List<ServiceHandle> services) {
        if (fwUpgradeHelper != null) {
            fwUpgradeHelper.setGattNotBusy();
        }
        if (services.contains(AttributeHandles.BLE_KEY_SERVICE)) {
            settings.setOadMode(false);
            requestMtu();
        } else if (settings.isInOadMode()) {
            handleOadMode();
        } else {
            gattHandler.refreshGatt();
            scheduleServiceDiscovery();
        }
    }

    // In OAD mode identification is skipped: the state jumps to CONNECTED and no key is set.
    private void handleOadMode() {
        logger.info("Key in OAD mode.");
        setConnectionState(CONNECTED);
    }

    // Asks for an MTU of 100; on success the chain continues in onMtuChanged, on failure it goes
    // straight on to notifications at the default size.
    private void requestMtu() {
        if (!gattHandler.requestMtu(100)) {
            // We can still use the default MTU size. Just write a message.
            logger.warning("Request to set MTU size failed.");
            enableNotifications();
        }
    }

    @Override
    public void onMtuChanged(final int mtu) {
        logger.info(String.format(Locale.ROOT, "MTU changed to %d.", mtu));
        enableNotifications();
    }

    @Override
    public void onDescriptorWrite(final DescriptorHandle descriptor) {
        if (isOadDescriptor(descriptor)) {
            if (fwUpgradeHelper != null) {
                fwUpgradeHelper.setGattNotBusy();
            }
        } else if (AttributeHandles.BLE_KEY_NOTIFY_DESCRIPTOR.equals(descriptor)) {
            logger.info("Notifications enabled.");
            readBleFirmwareVersion();
        }
    }


    @Override
    public void onCharacteristicWrite(final CharacteristicHandle characteristic) {
        if (isOadCharacteristic(characteristic)) {
            if (fwUpgradeHelper != null) {
                fwUpgradeHelper.setGattNotBusy();
                return;
            }
        }
        if (AttributeHandles.BLE_KEY_COMMAND_CHARACTERISTIC.equals(characteristic)) {
            // Command is written when we receive the callback.
            handler.post(commandQueue::onCliqDataWritten);
        }
    }

    @Override
    public void onCharacteristicRead(final CharacteristicHandle characteristic,
            final ImmutableByteArray readValue) {
        logger.info("Read: " + readValue.toHexString());
        if (isOadCharacteristic(characteristic)) {
            if (fwUpgradeHelper != null) {
                fwUpgradeHelper.setGattNotBusy();
                return;
            }
        }
        if (AttributeHandles.BLE_KEY_RESPONSE_CHARACTERISTIC.equals(characteristic)) {
            handler.post(() -> commandQueue.onCliqDataRead(readValue));
        } else if (AttributeHandles.FIRMWARE_REV_CHARACTERISTIC.equals(characteristic)) {
            handleBleFwVersion(toAsciiString(readValue));
        } else if (AttributeHandles.SOFTWARE_REV_CHARACTERISTIC.equals(characteristic)) {
            handleBleFwBuild(toAsciiString(readValue));
        } else if (AttributeHandles.HARDWARE_REV_CHARACTERISTIC.equals(characteristic)) {
            handleBleStackVersion(toAsciiString(readValue));
        }
    }

    @Override
    public void onCharacteristicChanged(final CharacteristicHandle characteristic,
            final ImmutableByteArray value) {
        if (isOadCharacteristic(characteristic)) {
            if (fwUpgradeHelper != null) {
                fwUpgradeHelper.onCharacteristicChanged(characteristic, value);
                return;
            }
        }
        if (AttributeHandles.BLE_KEY_NOTIFY_CHARACTERISTIC.equals(characteristic)) {
            logger.debug("Changed correctly.");
            handler.post(() -> commandQueue.onCliqDataAvailable(value));
        }
    }

    @Override
    public void onInsufficientEncryption() {
        logger.warning("Insufficient encryption. Device not ready?");
        handler.postDelayed(this::enableNotifications, 200L);
    }

    // Needs the key service in the discovered set; if it is absent, discovery is scheduled again.
    // A refused notification request forces a disconnect, while success continues in
    // onDescriptorWrite.
    private void enableNotifications() {
        logger.info("Enabling CLIQ notifications...");
        if (gattHandler.hasService(AttributeHandles.BLE_KEY_SERVICE)) {
            if (!gattHandler.enableNotification(AttributeHandles.BLE_KEY_NOTIFY_CHARACTERISTIC)) {
                forceDisconnect2();
            }
        } else {
            logger.warning("BLE Key service is null!");
            scheduleServiceDiscovery();
        }
    }

    @Override
    public void onGattCacheInvalid() {
        settings.setOadMode(true);
        handleOadMode();
    }

    @Override
    public void onReadRemoteRssi(final int rssi) {
        settings.setRssi(rssi);
    }

    // Started with 3 from onBonded, it checks the bond at 0, 3, 6 and 9 seconds; if the device is
    // still not bonded at the fourth check, it logs and disconnects. Once bonded it moves on to
    // delayed service discovery.
    private void retryBonding(final int retryCounter) {
        if (gattHandler.isBonded()) {
            scheduleServiceDiscovery();
        } else if (retryCounter > 0) {
            handler.postDelayed(() -> retryBonding(retryCounter - 1),
                    3000L);
        } else {
            logger.error("Bonding failed.");
            forceDisconnect2();
        }
    }

    @Override
    public boolean readCliqData() {
        return gattHandler.read(AttributeHandles.BLE_KEY_RESPONSE_CHARACTERISTIC);
    }

    @Override
    public boolean writeCliqData(final ImmutableByteArray data) {
        logger.info("Write: " + data.toHexString());
        return gattHandler.write(AttributeHandles.BLE_KEY_COMMAND_CHARACTERISTIC, data);
    }

    // trim removes leading and trailing characters up to U+0020, so trailing NUL padding or spaces
    // in a revision string are dropped before parsing.
    private static String toAsciiString(final ImmutableByteArray raw) {
        return new String(raw.getRaw(), StandardCharsets.US_ASCII).trim();
    }

    // First of three chained reads; a failure here ends the connection, since the firmware version
    // is required.
    private void readBleFirmwareVersion() {
        if (!gattHandler.read(AttributeHandles.FIRMWARE_REV_CHARACTERISTIC)) {
            logger.error("Could not read BLE firmware version");
            forceDisconnect2();
        }
    }

    // The build is optional, so a failed read continues with the stack version
    private void readBleFwBuild() {
        if (!gattHandler.read(AttributeHandles.SOFTWARE_REV_CHARACTERISTIC)) {
            logger.warning("Could not read BLE FW build. Old BLE FW?");
            readBleStackVersion();
        }
    }

    // Required like the firmware version, so a failed read forces a disconnect instead of skipping
    // ahead.
    private void readBleStackVersion() {
        if (!gattHandler.read(AttributeHandles.HARDWARE_REV_CHARACTERISTIC)) {
            logger.error("Could not read BLE stack version");
            forceDisconnect2();
        }
    }

    // Handlers run in the order firmware, build, stack because each read is started only from the
    // previous handler, after its value is stored.
    private void handleBleFwVersion(final String fwVersionStr) {
        logger.info(String.format("BLE FW version read: %s", fwVersionStr));
        final Version fwVersion = Version.parse(fwVersionStr);
        keyInfoBuilder.setBleFirmwareVersion(fwVersion);
        readBleFwBuild();
    }

    private void handleBleFwBuild(final String value) {
        logger.info(String.format("Ble FW build read: %s", value));
        keyInfoBuilder.setBleFirmwareBuild(value);
        readBleStackVersion();
    }

    // Last revision step; identification starts only after this value is stored.
    private void handleBleStackVersion(final String value) {
        logger.info(String.format("BLE stack version read: %s", value));
        final Version version = Version.parse(value);
        keyInfoBuilder.setBleStackVersion(version);
        startIdentify();
    }

    // Moves to IDENTIFYING before the marking read is posted, so setIdentifiedKey later finds
    // IDENTIFYING and switches to CONNECTED.
    private void startIdentify() {
        logger.info("Start identifying...");
        setConnectionState(BleCliqConnectionState.IDENTIFYING);
        handler.post(this::readMarking);
    }

    // The marking is optional: an unparsable response clears it and identification continues,
    // while a timeout reports BLE_TIMEOUT and disconnects.
    private void readMarking() {
        commandQueue.enqueueAsicCommand(
                asicCommandFactory.createReadMarking(),
                response -> {
                    final ReadMarkingParser parser = ReadMarkingParser.create(response);
                    if (parser == null) {
                        logger.warning("Could not read marking.");
                        keyInfoBuilder.clearMarking();
                        identifyKey();
                    } else {
                        final String marking = parser.getMarking();
                        keyInfoBuilder.setMarking(marking);
                        logger.info(String.format("Marking read: %s", marking));
                        identifyKey();
                    }
                },
                () -> {
                    logger.warning("Identification timed out.");
                    listener.onConnectionError(new BleCliqKeyConnectionError(
                            BleCliqKeyConnectionError.Type.BLE_TIMEOUT));
                    forceDisconnect2();
                });
    }

    // Success builds the key from everything collected and publishes it; failure disconnects with
    // no error event of its own, though a failing step may already have reported BROKEN_KEY.
    private void identifyKey() {
        enqueueReadStatus(() -> {
            final BleCliqKey identifiedKey = keyInfoBuilder.build();
            logger.info("Key identified: " + identifiedKey);
            setIdentifiedKey(identifiedKey);
        }, () -> {
            logger.error("Identification failed.");
            forceDisconnect2();
        }, () -> {
            logger.warning("Identification timed out.");
            listener.onConnectionError(new BleCliqKeyConnectionError(
                    BleCliqKeyConnectionError.Type.BLE_TIMEOUT));
            forceDisconnect2();
        });
    }

    // Identity, battery level, firmware version and key status all come from the same READ_STATUS
    // response.
    private void storeIdentity(final CliqIdentity cliqIdentity,
            final ReadStatusParser parser) {
        keyInfoBuilder
                .setIdentity(cliqIdentity)
                .setBatteryLevel(parser.getBatteryLevel())
                .setFirmwareVersion(parser.getFirmwareVersion())
                .setKeyStatus(parser.getKeyStatus());
    }

    // Identifies the key with READ_STATUS. A key answering CMD_ERR does not support it,
    // so identification falls back to the legacy sequence REQ_PRES, REQ_VER and REQ_DIAG.
    private void enqueueReadStatus(final Runnable successCb, final Runnable failureCb,
            final Runnable timeoutCb) {
        commandQueue.enqueueAsicCommand(
                asicCommandFactory.createReadStatus(),
                response -> {
                    final ReadStatusParser parser =
                            ReadStatusParser.create(new TimeUtil(), response);
                    // A null parser means the response could not be parsed; only CMD_ERR leads to
                    // the legacy path, any other code fails, and a parsed status without identity
                    // reports BROKEN_KEY before failing.
                    if (parser == null) {
                        if (response.getAcknowledgementCode()
                                == CliqAsicAcknowledgementCode.CMD_ERR) {
                            enqueueReqPres(successCb, failureCb, timeoutCb);
                        } else {
                            failureCb.run();
                        }
                    } else {
                        final CliqIdentity cliqIdentity = parser.getCliqIdentity();
                        if (cliqIdentity == null) {
                            listener.onConnectionError(new BleCliqKeyConnectionError(
                                    BleCliqKeyConnectionError.Type.BROKEN_KEY));
                            failureCb.run();
                        } else {
                            storeIdentity(cliqIdentity, parser);
                            successCb.run();
                        }
                    }
                },
                timeoutCb);
    }

    // First legacy step sets the identity and chains REQ_VER; each step passes the same three
    // callbacks on, so the last one can complete identification.
    private void enqueueReqPres(final Runnable successCb, final Runnable failureCb,
            final Runnable timeoutCb) {
        logger.info("Start identifying in legacy mode");
        commandQueue.enqueueAsicCommand(
                asicCommandFactory.createReqPres(),
                response -> {
                    final ReqPresParser parser = ReqPresParser.create(response);
                    if (parser == null) {
                        failureCb.run();
                    } else {
                        final CliqIdentity cliqIdentity = parser.getCliqIdentity();
                        if (cliqIdentity == null) {
                            listener.onConnectionError(new BleCliqKeyConnectionError(
                                    BleCliqKeyConnectionError.Type.BROKEN_KEY));
                            failureCb.run();
                        } else {
                            keyInfoBuilder.setIdentity(cliqIdentity);
                            enqueueReqVer(successCb, failureCb, timeoutCb);
                        }
                    }
                },
                timeoutCb);
    }

    // Stores the firmware version and continues with REQ_DIAG; an unparsable reply ends
    // identification through failureCb.
    private void enqueueReqVer(final Runnable successCb, final Runnable failureCb,
            final Runnable timeoutCb) {
        commandQueue.enqueueAsicCommand(
                asicCommandFactory.createReqVer(),
                response -> {
                    final ReqVerParser parser = ReqVerParser.create(response);
                    if (parser == null) {
                        failureCb.run();
                    } else {
                        keyInfoBuilder.setFirmwareVersion(parser.getFirmwareVersion());
                        enqueueReqDiag(successCb, failureCb, timeoutCb);
                    }
                },
                timeoutCb);
    }

    // Last legacy step adds only the battery level, so on this path the key status is never set in
    // the builder.
    private void enqueueReqDiag(final Runnable successCb,
            final Runnable failureCb,
            final Runnable timeoutCb) {
        commandQueue.enqueueAsicCommand(
                asicCommandFactory.createReqDiag(),
                response -> {
                    final ReqDiagParser parser = ReqDiagParser.create(response);
                    if (parser == null) {
                        failureCb.run();
                    } else {
                        keyInfoBuilder.setBatteryLevel(parser.getBatteryLevel());
                        successCb.run();
                    }
                },
                timeoutCb);
    }

    // Takes effect for all later OAD callbacks and is not guarded by the synchronizer.
    void setFwUpgradeHelper(final FwUpgradeGattHelper fwUpgradeHelper) {
        this.fwUpgradeHelper = fwUpgradeHelper;
    }

    // OAD traffic is recognised by the service a characteristic or descriptor belongs to, not by
    // the attribute itself.
    private static boolean isOadCharacteristic(final CharacteristicHandle handle) {
        return isOadService(handle.getServiceHandle());
    }

    private static boolean isOadService(final ServiceHandle handle) {
        return AttributeHandles.OAD_SERVICE.equals(handle);
    }

    private static boolean isOadDescriptor(final DescriptorHandle handle) {
        return isOadCharacteristic(handle.getCharacteristicHandle());
    }

    boolean hasKey() {
        return stateSynchronizer.performRead((ReadWriteSynchronizer.BooleanSupplier) () -> key != null);
    }

    BleCliqKey getKey() {
        return stateSynchronizer.nullablePerformRead(() -> key);
    }

    BleCliqConnectionState getConnectionState() {
        return stateSynchronizer
                .performRead((ReadWriteSynchronizer.Supplier<BleCliqConnectionState>) () -> connectionState);
    }

    // During IDENTIFYING the key is stored and the state becomes CONNECTED; otherwise a different
    // key replaces the stored one and the listener hears onKeyUpdated; an equal key changes
    // nothing and notifies no one.
    void setIdentifiedKey(final BleCliqKey key) {
        final boolean stateChanged;
        stateSynchronizer.beginWrite();
        try {
            if (connectionState == BleCliqConnectionState.IDENTIFYING) {
                this.key = key;
                connectionState = BleCliqConnectionState.CONNECTED;
                stateChanged = true;
            } else if (!key.equals(this.key)) {
                this.key = key;
                stateChanged = false;
            } else {
                // No state change yields no state change notification
                return;
            }
        } finally {
            stateSynchronizer.endWrite();
        }
        // Listener calls happen after endWrite, outside the lock.
        if (stateChanged) {
            logger.verbose(String.format("%s is now identified.", settings.getAddress()));
            listener.onConnectionStateChanged(BleCliqConnectionState.IDENTIFYING, CONNECTED);
        } else {
            logger.verbose(String.format("%s is already identified.", settings.getAddress()));
            listener.onKeyUpdated();
        }
    }

    // Stores the new state and clears busy for any state but CONNECTED in one locked step; the
    // listener is told outside the lock and only when the state really changed, so a repeated
    // CONNECTING report is silent.
    private void setConnectionState(final BleCliqConnectionState newState) {
        final BleCliqConnectionState oldState = stateSynchronizer.performWrite(() -> {
            final BleCliqConnectionState prevState = connectionState;
            connectionState = newState;
            if (newState != CONNECTED) {
                clearBusy();
            }
            return prevState;
        });
        if (oldState != newState) {
            logger.verbose(String.format("%s has changed state from %s to %s",
                    settings.getAddress(),
                    oldState,
                    newState));
            listener.onConnectionStateChanged(oldState, newState);
        }
    }

    // These accessors expose the queue, command factories and GATT handler this coordinator owns,
    // so commands can be issued on this connection.
    BleCliqCommunicationQueue getCommandQueue() {
        return commandQueue;
    }

    CliqAsicCommandFactory getAsicCommandFactory() {
        return asicCommandFactory;
    }

    CliqBleCommandFactory getBleCommandFactory() {
        return bleCommandFactory;
    }

    BleCliqGattHandler getGattHandler() {
        return gattHandler;
    }

    boolean isBusy() {
        return stateSynchronizer.performRead((ReadWriteSynchronizer.BooleanSupplier) () -> sessionBusy);
    }

    // Sets DISCONNECTED without closing the GATT, aborting the queue or unregistering the
    // receiver, unlike closeAndReset.
    void markDisconnected() {
        setConnectionState(DISCONNECTED);
    }

}
