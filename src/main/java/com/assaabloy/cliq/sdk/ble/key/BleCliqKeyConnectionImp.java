/*
 * Represents the BLE connection to one key by combining two parts. ConnectionData holds the cached
 * settings: address, name, RSSI, pairing mode, bonding, OAD mode and range. GattCoordinator holds
 * the link state, the command queues, the busy flag and the identified key. Most overrides simply
 * delegate to one of the two. One constructor builds fresh settings from scan data; the other
 * loads them from the cache and throws when they are missing, which create() turns into null. Both
 * constructors register an async receiver that filters messages by this MAC, queues aborts for
 * activate and online-open commands that nothing handles, and turns OPEN_LOCK responses into
 * cylinder-open events for listeners.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationQueue;
import com.assaabloy.cliq.sdk.ble.gatt.BleCliqGattHandler;
import com.assaabloy.cliq.sdk.ble.key.onlineopen.BleCliqKeyOnlineOpen;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivate;
import com.assaabloy.cliq.sdk.ble.key.pinonlineopen.BleCliqKeyActivateOnlineOpen;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.cache.KConnectStorage;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.SimpleListenerHandler;
import com.assaabloy.stg.android.util.Version;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * Implementation of {@link BleCliqKeyConnection}. BLE connection for a specified Cliq Key.
 */
class BleCliqKeyConnectionImp extends BleCliqKeyConnection implements BleCliqKeyEventListener {

    private final Logger logger = new Logger(this, "BleCliqKeyConnectionImp");

    /**
     * Holds UI, background and blocking listeners. Every notification below goes through
     * notifyListeners on this handler.
     */
    private final SimpleListenerHandler<BleCliqKeyConnection.Listener> listeners = new SimpleListenerHandler<>();

    private final Context context;
    private final Handler handler;
    /**
     * Used only when forgetting, to drop the stored entry for the identified key.
     */
    private final KConnectStorage storage;

    /**
     * Async commands and responses from the coordinator are forwarded here, tagged with this
     * connection's MAC.
     */
    private final BleCliqKeyMessageCallback messageCallback;

    final private ConnectionData connectionSettings;
    final private GattCoordinator controller;

    BleCliqKeyConnectionImp(
        Context context,
        CliqCache cache,
        MacAddress macAddress,
        Handler handler,
        BleCliqKeyMessageCallback messageCallback,
        BluetoothDevice btDevice,
        String bleName,
        int rssi,
        BleCliqPairingMode pairingMode,
        boolean bonded,
        boolean inOadMode) {
        this.context = context;
        this.handler = handler;

        this.messageCallback = messageCallback;

        this.storage = new KConnectStorage(cache);

        // notifyChanged is passed in so that changes to the settings can reach listeners as
        // onChanged.
        this.connectionSettings = new ConnectionData(
            cache, macAddress, bleName, rssi, pairingMode, bonded, inOadMode, this::notifyChanged);

        // Receives this object as its event listener, which routes state changes and async
        // messages back into the notify methods at the bottom of the file.
        this.controller = new GattCoordinator(
            handler, btDevice, connectionSettings, this);

        // Registered on every construction, including the cache-loading path.
        registerAsyncReceiver(context);
    }

    @Override
    public boolean connect() {
        // Settings are saved only when the coordinator accepts the connect, so a refused connect
        // leaves the cache untouched.
        Tracker.verifyInitialized();
        boolean shouldConnect = controller.connect(context);
        if (shouldConnect) {
            connectionSettings.save();
        }
        return shouldConnect;
    }

    void cancelConnect() {
        controller.markDisconnected();
    }

    @Override
    public boolean disconnect() {
        // Also reports success when the link was already DISCONNECTED, even if disconnect() itself
        // returned false.
        return controller.disconnect() || controller.getConnectionState() == BleCliqConnectionState.DISCONNECTED;
    }

    @Override
    public boolean disconnectAndForget(boolean skipUnbond, ForgetListener listener) {

        // Runs in order: disconnect, delete the cached settings, remove the stored key entry (only
        // if a key was identified), then report success.
        Runnable task = () -> {
            disconnect();

            connectionSettings.deleteData();

            CliqKey key = getDevice();
            if (key != null) {
                storage.remove(key.getCliqIdentity());
            }
            listener.onForgetSuccess(this);
        };

        // Three paths. Without unbonding, the task is posted and true is returned. Unbonding needs
        // a CONNECTED link, so any other state returns false. Otherwise unbond decides, and it
        // also returns false when another operation holds the busy flag. The listener is never
        // called when false is returned.
        if (skipUnbond || this.getPairingMode() == BleCliqPairingMode.NO_PAIRING) {
            handler.post(task);
            return true;
        } else if (this.getState() != BleCliqConnectionState.CONNECTED) {
            return false;
        } else {
            return unbond(task, error -> listener.onForgetFailure(this, error));
        }
    }

    @Override
    public BleCliqKey requireDevice() {
        BleCliqKey key = this.getDevice();
        // Throws rather than return null, so callers such as onCommandReceived fail loudly if a
        // message arrives before the key is identified.
        if (key == null) {
            throw new IllegalStateException("The device was not identified.");
        }
        return key;
    }

    void stopConnectionTasks() {
        // Only records the key as in range in the settings.
        this.connectionSettings.markInRange();
    }

    void startConnectionTasks() {
        // Only records the key as out of range in the settings.
        this.connectionSettings.markOutOfRange();
    }

    // Getters and setter for BleCliqKeyConnection

    @Override
    protected CliqAsicCommandFactory getAsicCommandFactory() {
        return controller.getAsicCommandFactory();
    }

    @Override
    public String getBleName() {
        return connectionSettings.getBleName();
    }

    @Override
    protected BleCliqCommunicationQueue getCommunicationQueue() {
        return controller.getCommandQueue();
    }

    @Override
    public BleCliqGattHandler getGattHandler() {
        return controller.getGattHandler();
    }

    @Override
    protected Handler getHandler() {
        return handler;
    }

    @Override
    public MacAddress getMacAddress() {
        return connectionSettings.getAddress();
    }

    @Override
    public BleCliqPairingMode getPairingMode() {
        return connectionSettings.getPairingMode();
    }

    @Override
    public int getRssi() {
        return connectionSettings.getRssi();
    }

    @Override
    public BleCliqConnectionState getState() {
        return controller.getConnectionState();
    }

    @Override
    public boolean hasDevice() {
        return controller.hasKey();
    }

    @Override
    public boolean isBonded() {
        return connectionSettings.isBonded();
    }

    @Override
    public boolean isInOadMode() {
        return connectionSettings.isInOadMode();
    }

    @Override
    public boolean isInRange() {
        return connectionSettings.isInRange();
    }

    @Override
    public boolean isOperationRunning() {
        // Reads the coordinator's busy flag, which is set by setOperationIsRunning and cleared by
        // setOperationIsDone.
        return controller.isBusy();
    }

    @Override
    public boolean refreshRssi() {
        return controller.readRemoteRssi();
    }

    @Override
    public void registerBackgroundListener(Listener listener) {
        listeners.registerBackgroundListener(listener);
    }

    @Override
    protected void registerBlockingListener(Listener listener) {
        listeners.registerBlockingListener(listener);
    }

    @Override
    public void registerUiListener(Listener listener) {
        listeners.registerUiListener(listener);
    }

    @Override
    protected void setDevice(BleCliqKey device) {
        controller.setIdentifiedKey(device);
    }

    @Override
    public void setFwUpgradeGattHelper(FwUpgradeGattHelper helper) {
        controller.setFwUpgradeHelper(helper);
    }

    @Override
    public void setOad(boolean isOad) {
        this.connectionSettings.setOadMode(isOad);
    }

    @Override
    protected void setOperationIsDone() {
        controller.clearBusy();
    }

    @Override
    protected boolean setOperationIsRunning() {
        // BleCliqKeyOperation.execute treats false as "another operation is already running" and
        // does not start.
        return controller.tryAcquireBusy();
    }

    @Override
    public String toString() {
        // Built from the live getters, so it shows the current state and identified key at the
        // time of the call.
        return "BleCliqKeyConnection{" +
            "macAddress='" + getMacAddress() + '\'' +
            ", bleName='" + getBleName() + '\'' +
            ", rssi=" + getRssi() +
            ", pairingMode=" + getPairingMode() +
            ", bonded=" + isBonded() +
            ", inOadMode=" + isInOadMode() +
            ", connectionState=" + getState() +
            ", device=" + getDevice() +
            '}';
    }

    @Override
    public void unregisterBackgroundListener(Listener listener) {
        listeners.unregisterBackgroundListener(listener);
    }

    @Override
    protected void unregisterBlockingListener(Listener listener) {
        listeners.unregisterBlockingListener(listener);
    }

    @Override
    public void unregisterUiListener(Listener listener) {
        listeners.unregisterUiListener(listener);
    }

    // Helpers

    private CliqBleCommandFactory getBleCommandFactory() {
        return controller.getBleCommandFactory();
    }

    @Override
    public BleCliqKey getDevice() {
        return controller.getKey();
    }

    private void registerAsyncReceiver(Context context) {
        BleCliqKeyAsyncMessageReceiver keyAsyncMessageReceiver =
            new BleCliqKeyAsyncMessageReceiver(context) {

                @Override
                public void onCommandReceived(MacAddress macAddress, CliqBleCommand command) {

                    // The receiver can see messages for any key address, so messages for other
                    // addresses are ignored.
                    if (!macAddress.equals(connectionSettings.getAddress())) {
                        return;
                    }

                    // Throws IllegalStateException if the key is not yet identified when a
                    // matching command arrives.
                    Version keyVersion = requireDevice().getBleFirmwareVersion();
                    // Command codes other than these three cause no action.
                    switch (command.getCommandCode()) {
                        case ACTIVATE:
                            abortActivateIfUnhandled(keyVersion);
                            break;
                        case ACTIVATE_AND_ONLINE_OPEN:
                            abortActivateOnlineOpenIfUnhandled(keyVersion);
                            break;
                        case ONLINE_OPEN:
                            abortOnlineOpenIfUnhandled(keyVersion);
                            break;
                    }
                }

                @Override
                public void onResponseReceived(MacAddress macAddress, CliqBleResponse response) {

                    if (!macAddress.equals(connectionSettings.getAddress())) {
                        return;
                    }

                    // Only OPEN_LOCK responses are used; the acknowledgement code is mapped to an
                    // open result and sent to all listeners.
                    if (response.getCommandCode() == CliqBleCommandCode.OPEN_LOCK) {
                        BleCliqCylinderOpenResult result =
                            BleCliqCylinderOpenResult.fromAcknowledgementCode(response.getResponseCode());
                        notifyCylinderOpen(result);
                    }
                }

                private void abortActivateIfUnhandled(Version keyVersion) {
                    // Queues an abort only when no handler is set up for the command and the
                    // firmware supports abort, so the key is not left waiting. The enqueue is
                    // posted to the connection handler.
                    if (isActivateUnhandled(keyVersion)) {
                        logger.warning(String.format("No listener for %s. Aborting...", "Activate"));
                        handler.post(() -> getCommunicationQueue()
                            .enqueueAbortActivate());
                    }
                }

                private void abortActivateOnlineOpenIfUnhandled(Version keyVersion) {
                    if (isActivateOnlineOpenUnhandled(keyVersion)) {
                        logger.warning(String.format("No listener for %s. Aborting...", "Activate + Online Open"));
                        handler.post(() -> getCommunicationQueue()
                            .enqueueAbortActivateOnlineOpen());
                    }
                }

                private void abortOnlineOpenIfUnhandled(Version keyVersion) {
                    if (isOnlineOpenUnhandled(keyVersion)) {
                        logger.warning(String.format("No listener for %s. Aborting...", "Online Open"));
                        handler.post(() -> getCommunicationQueue()
                            .enqueueAbortOnlineOpen());
                    }
                }

                private boolean isActivateUnhandled(Version keyVersion) {
                    // Both conditions must hold: BleCliqKeyActivate reports it is not initialized,
                    // and the key version supports abort. The two sibling checks follow the same
                    // rule.
                    return !BleCliqKeyActivate.isInitialized()
                        && ParameterTypeResolving.supportsAbort(keyVersion);
                }

                private boolean isActivateOnlineOpenUnhandled(Version keyVersion) {
                    return !BleCliqKeyActivateOnlineOpen.isInitialized()
                        && ParameterTypeResolving.supportsAbort(keyVersion);
                }

                private boolean isOnlineOpenUnhandled(Version keyVersion) {
                    return !BleCliqKeyOnlineOpen.isInitialized()
                        && ParameterTypeResolving.supportsAbort(keyVersion);
                }
            };

        keyAsyncMessageReceiver.register();
    }

    private BleCliqKeyConnectionImp(
        Context context,
        CliqCache cache,
        MacAddress macAddress,
        Handler handler,
        BleCliqKeyMessageCallback messageCallback,
        BluetoothDevice btDevice) {
        this.context = context;
        this.handler = handler;

        this.storage = new KConnectStorage(cache);

        this.messageCallback = messageCallback;

        // load returns null when nothing is cached for this MAC. The constructor then throws so
        // that create() can return null instead.
        ConnectionData connectionData = ConnectionData.load(
            cache, macAddress, this::notifyChanged);
        if (connectionData == null) {
            throw new IllegalStateException("Could not retrieve connection data from cache.");
        }
        this.connectionSettings = connectionData;

        controller = new GattCoordinator(
            handler, btDevice, connectionSettings, this);

        registerAsyncReceiver(context);
    }

    /**
     * Returns null instead of throwing when no cached connection data exists, so callers must
     * check for null.
     */
    static BleCliqKeyConnectionImp create(
        Context context,
        CliqCache cache,
        MacAddress macAddress,
        Handler handler,
        BleCliqKeyMessageCallback messageCallback,
        BluetoothDevice bluetoothDevice) {
        try {
            return new BleCliqKeyConnectionImp(
                context,
                cache,
                macAddress,
                handler,
                messageCallback,
                bluetoothDevice
            );
        } catch (IllegalStateException e) {
            Logger.verbose(
                "BleCliqKeyConnectionImp",
                "Could not retrieve connection data from cache.",
                e
            );
            return null;
        }
    }

    /**
     * Refreshes the settings with the latest scan values.
     */
    void configure(
        String bleName,
        int rssi,
        BleCliqPairingMode pairingMode,
        boolean bonded,
        boolean inOadMode
    ) {
        connectionSettings.update(
            bleName,
            rssi,
            pairingMode,
            bonded,
            inOadMode
        );
    }

    private boolean unbond(Runnable onSuccess, Consumer<BleCliqKeyForgetError> onFail) {

        // Takes the same busy flag that operations use. If it is already held, nothing is queued
        // and false is returned.
        if (!setOperationIsRunning()) {
            return false;
        }

        logger.debug("Unbonding in key...");

        CliqBleCommand command = getBleCommandFactory().createUnbond();
        // Returns true as soon as the enqueue is posted; the outcome arrives later through one of
        // the two callbacks.
        handler.post(() -> getCommunicationQueue()
            .enqueueBleCommand(
                command,
                response -> {
                    // Each completion path releases the busy flag before reporting, so a listener
                    // can start a new operation right away.
                    setOperationIsDone();
                    // Only EXECUTED counts as unbonded and runs the forget task; any other code
                    // becomes a forget error carrying that code.
                    if (response.getResponseCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                        onSuccess.run();
                    } else {
                        onFail.accept(new BleCliqKeyForgetError(response.getResponseCode()));
                    }
                }, () -> {
                    setOperationIsDone();
                    logger.warning("BLE timeout!");
                    // A timeout is reported as a BLE_TIMEOUT forget error, and the cached data is
                    // kept.
                    onFail.accept(new BleCliqKeyForgetError(BleCliqKeyForgetError.Type.BLE_TIMEOUT));
                }));
        return true;
    }

    @Override
    public void notifyAsyncCommand(CliqBleCommand command) {
        logger.debug(String.format("notifyAsyncMessageReceived(%s)", command));
        // The command is forwarded with this connection's MAC, which the async receiver above uses
        // for filtering.
        messageCallback.dispatch(getMacAddress(), command);
    }

    @Override
    public void notifyAsyncResponse(CliqBleResponse response) {
        logger.debug(String.format("notifyAsyncMessageReceived(%s)", response));
        messageCallback.dispatch(getMacAddress(), response);
    }

    private void notifyCylinderOpen(BleCliqCylinderOpenResult result) {
        listeners.notifyListeners(listener -> listener.onCylinderOpenResultReceived(this, result));
    }

    @Override
    public void onStateChanged(BleCliqConnectionState prev, BleCliqConnectionState curr) {
        // The previous and current states are not passed on. Listeners get a plain onChanged and
        // read getState() themselves; this is how an operation's blocking listener sees
        // DISCONNECTED.
        listeners.notifyListeners(listener -> listener.onChanged(this));
    }

    @Override
    public void notifyChanged() {
        listeners.notifyListeners(listener -> listener.onChanged(this));
    }

    @Override
    public void notifyConnectionError(BleCliqKeyConnectionError error) {
        listeners.notifyListeners(listener -> listener.onConnectionError(this, error));
    }
}
