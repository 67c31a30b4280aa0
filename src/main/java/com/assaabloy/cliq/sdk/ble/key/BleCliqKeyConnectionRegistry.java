/*
 * Keeps one connection object per key address, fed by BLE scan results and by state callbacks from
 * the connections themselves. A scan result that passes the manufacturer-data or OAD-name test
 * creates or reconfigures the connection and stamps its last-seen time. A delayed cleanup on the
 * handler later drops stale stamps and restarts those connections' tasks. Each created or changed
 * connection is forwarded to weakly held ConnectionListeners such as filtered lists. The two maps
 * and the listener set are guarded by one ReadWriteSynchronizer.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.ByteUtil;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.android.util.function.Function;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

class BleCliqKeyConnectionRegistry implements BleCliqScanner.Listener, BleCliqKeyConnection.Listener {
    private static final UUID pairingServiceUuid =
            UUID.fromString("669a0c20-0008-2482-e311-962ad0894ea7");
    private static final UUID oadServiceUuid =
            UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    private static final UUID legacyServiceUuid =
            UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb");
    /**
     * Two alternative filters handed to the scanner: manufacturer data under id 302 whose first
     * byte is 75, or the device name CLIQ KEY OAD.
     */
    private static final Collection<ScanFilter> scanFilters =
            Arrays.asList(createManufacturerFilter(), createNameFilter());
    private final Logger logger = new Logger(this, "BleCliqKeyConnectionUni");

    /**
     * Entries are added but never removed in this class, so a key keeps the same connection object
     * across scans.
     */
    private final Map<MacAddress, BleCliqKeyConnectionImp> connectionsByAddress = new HashMap<>();
    /**
     * Addresses whose connection tasks are currently stopped, with the clock time they were last
     * seen; removeStale prunes it.
     */
    private final Map<MacAddress, Long> lastSeenByAddress = new HashMap<>();
    private final Context appContext;
    private final BluetoothAdapter bluetoothAdapter;
    private final CliqCache cache;
    private final Handler handler;
    private final BleCliqKeyMessageCallback connectionStore;
    /**
     * Weak keys let a listener that nothing else references be dropped without unregistering;
     * iteration also locks on the set itself.
     */
    private final Set<ConnectionListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<>());
    private final ReadWriteSynchronizer synchronizer = new ReadWriteSynchronizer();
    private final TimeUtil clock;

    BleCliqKeyConnectionRegistry(Context appContext, BluetoothAdapter adapter, Handler handler, TimeUtil clock) {
        // Keeps only the application context, so a passed Activity is not held by this long-lived
        // registry.
        this.appContext = appContext.getApplicationContext();
        this.bluetoothAdapter = adapter;
        cache = CliqCache.getInstance();
        this.handler = handler;
        connectionStore = new BleCliqKeyMessageCallback(this.appContext);
        this.clock = clock;
    }

    private static ScanFilter createNameFilter() {
        return new ScanFilter.Builder()
                .setDeviceName("CLIQ KEY OAD")
                .build();
    }

    BleCliqKeyConnection getConnection(MacAddress address, Function<MacAddress, BluetoothDevice> deviceLookup) {
        BleCliqKeyConnectionImp result = synchronizer.nullablePerformRead(() -> connectionsByAddress.get(address));
        // createConnection checks the map again, because another thread can insert the same
        // address between this read and the write.
        return result != null ? result : synchronizer.nullablePerformWrite(() -> createConnection(address, deviceLookup));
    }

    void disconnectAll() {
        // Copies the values under the read section so cancelConnect runs without iterating the
        // live map.
        List<BleCliqKeyConnectionImp> connections = synchronizer.nullablePerformRead(() -> new ArrayList<>(connectionsByAddress.values()));
        for (BleCliqKeyConnectionImp connection : connections) {
            connection.cancelConnect();
        }
    }

    @Override
    public Collection<ScanFilter> getFilters() {
        return Collections.unmodifiableCollection(scanFilters);
    }

    @Override
    public void onChanged(BleCliqKeyConnection connection) {
        if (connection instanceof BleCliqKeyConnectionImp) {
            // Only pairing, identifying or connected connections refresh their last-seen time,
            // which holds off removeStale while they are busy.
            if (isActiveState(connection.getState())) {
                synchronizer.performWrite(() -> recordSeen((BleCliqKeyConnectionImp) connection));
            }
            // Forwarded even when not active, so filtered lists can re-check range and filter on
            // every state change.
            notifyAdded((BleCliqKeyConnectionImp) connection);
        }
    }

    private BleCliqKeyConnectionImp createConnection(MacAddress address, Function<MacAddress, BluetoothDevice> deviceLookup) {
        BleCliqKeyConnectionImp result = connectionsByAddress.get(address);
        if (result == null) {
            result = BleCliqKeyConnectionImp.create(appContext, cache, address, handler, connectionStore, deviceLookup.apply(address));
            // When create returns null, nothing is stored or announced and the caller receives
            // null.
            if (result != null) {
                connectionsByAddress.put(address, result);
                // The registry listens to each connection it stores; that is how onChanged gets
                // called.
                result.registerBlockingListener(this);
                notifyAdded(result);
            }
        }
        return result;
    }

    @Override
    public void onScanResult(ScanResult result) {
        final BluetoothDevice device = result.getDevice();
        final ScanRecord record = result.getScanRecord();
        // Results without a device or a scan record carry nothing to match on and are dropped.
        if (device == null || record == null) {
            return;
        }

        byte[] manufacturerData = record.getManufacturerSpecificData(302);

        String name = getDeviceName(record);

        // Results arriving while the adapter is off are logged and ignored, so no connection is
        // created or reconfigured then.
        if (bluetoothAdapter.isEnabled()) {
            // Manufacturer data takes priority; the name-and-UUID test is used only when it is
            // missing or its first byte is not 75.
            if (manufacturerData != null && isManufacturerData(manufacturerData)) {
                handleScanResult(device, name, result.getRssi(), parsePairingMode(manufacturerData), hasOadFlag(manufacturerData), false);
            } else if ("CLIQ KEY OAD".equals(name) && hasOadUuids(record.getServiceUuids())) {
                // The name-and-UUID branch has no pairing byte, so the mode is UNKNOWN, isWelded
                // is false and isOadMode is true.
                handleScanResult(device, name, result.getRssi(), BleCliqPairingMode.UNKNOWN, false, true);
            }
        } else {
            logger.warning("Bluetooth adapter is not enabled. Ignoring scan results...");
        }
    }

    private static boolean isManufacturerData(byte[] manufacturerData) {
        return manufacturerData.length > 0 && manufacturerData[0] == 75;
    }

    private static ScanFilter createManufacturerFilter() {
        byte[] manufacturerData = new byte[] {
                75
        };
        byte[] manufacturerDataMask = new byte[] {
                (byte) 0xFF
        };
        return new ScanFilter.Builder()
                .setManufacturerData(302, manufacturerData, manufacturerDataMask)
                .build();
    }

    private static String getDeviceName(ScanRecord record) {
        String result = record.getDeviceName();
        // Null becomes an empty string, so the name comparison and the configure calls never
        // receive null.
        return result == null ? "" : result;
    }

    private static boolean hasOadUuids(List<ParcelUuid> uuids) {
        if (uuids == null) {
            return false;
        }

        boolean hasOad = false;
        boolean hasNormalService = false;
        for (ParcelUuid uuid : uuids) {
            UUID id = uuid.getUuid();
            hasNormalService |= pairingServiceUuid.equals(id);
            hasOad |= legacyServiceUuid.equals(id) || oadServiceUuid.equals(id);
        }
        // Requires one of the two OAD-related UUIDs and the absence of the pairing UUID: [legacy]
        // gives true, [legacy, pairing] gives false, an empty list gives false.
        return hasOad && !hasNormalService;
    }

    private static boolean hasOadFlag(byte[] manufacturerData) {
        // A nonzero byte 1 is what handleScanResult receives as isWelded; a one-byte payload gives
        // false.
        return manufacturerData.length > 1 && manufacturerData[1] != 0;
    }

    private BleCliqPairingMode parsePairingMode(byte[] manufacturerData) {
        // Byte 2 is read as an unsigned int; with only two bytes the mode defaults to
        // PERIPHERAL_INIT, while a byte that fromInt cannot map gives UNKNOWN with a warning.
        if (manufacturerData.length > 2) {
            BleCliqPairingMode result = BleCliqPairingMode.fromInt(ByteUtil.byteToInt(manufacturerData[2]));
            if (result == BleCliqPairingMode.UNKNOWN) {
                logger.warning("Unknown pairing mode in MSD.");
            }
            return result;
        }
        return BleCliqPairingMode.PERIPHERAL_INIT;
    }

    private static boolean isActiveState(BleCliqConnectionState state) {
        return state == BleCliqConnectionState.PAIRING ||
                state == BleCliqConnectionState.IDENTIFYING ||
                state == BleCliqConnectionState.CONNECTED;
    }

    private long currentTimeMillis() {
        return clock.getCurrentTimeInMillis();
    }

    private void recordSeen(BleCliqKeyConnectionImp connection) {
        // Stops the connection's tasks while it counts as recently seen; removeStale starts them
        // again when the entry expires.
        connection.stopConnectionTasks();
        // put returns null only for a new address, and size 1 then means the map was empty; this
        // way only one cleanup chain is normally pending, since removeStale reschedules itself
        // while entries remain.
        if (lastSeenByAddress.put(connection.getMacAddress(), currentTimeMillis()) == null && lastSeenByAddress.size() == 1) {
            scheduleCleanup();
        }
    }

    private void scheduleCleanup() {
        handler.postDelayed(this::removeStale, 7001L);
    }

    /**
     * Must run with the adapter enabled; all map changes happen inside one write section so a
     * lookup never sees a half-registered connection.
     */
    private void handleScanResult(final BluetoothDevice device, final String name, final int rssi, final BleCliqPairingMode pairingMode, final boolean isWelded, final boolean isOadMode) {
        MacAddress address = new MacAddress(device.getAddress());
        synchronizer.performWrite(() -> {
            BleCliqKeyConnectionImp connection = connectionsByAddress.get(address);
            if (connection == null) {
                connection = new BleCliqKeyConnectionImp(appContext, cache, address, handler, connectionStore, device, name, rssi, pairingMode, isWelded, isOadMode);
                connectionsByAddress.put(address, connection);
                connection.registerBlockingListener(this);
                notifyAdded(connection);
            } else if (connection.getState() == BleCliqConnectionState.DISCONNECTED) {
                connection.configure(name, rssi, pairingMode, isWelded, isOadMode);
            } else {
                logger.debug("Ignoring scan data for key which is not disconnected...");
            }
            // Runs on every branch, so even ignored adverts keep the key's last-seen time fresh.
            recordSeen(connection);
        });
    }

    private void notifyAdded(BleCliqKeyConnectionImp connection) {
        synchronizer.performRead(() -> {
            synchronized (listeners) {
                for (ConnectionListener listener : listeners) {
                    listener.onConnectionChanged(connection);
                }
            }
        });
    }

    private void removeStale() {
        synchronizer.performWrite(() -> {
            // Example: at time 20000, minTime is 13993, so an idle key last seen at 13000 is
            // expired while one seen at 15000 stays.
            long minTime = currentTimeMillis() - 6007L;

            Iterator<Map.Entry<MacAddress, Long>> it = lastSeenByAddress.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<MacAddress, Long> entry = it.next();
                BleCliqKeyConnectionImp connection = connectionsByAddress.get(entry.getKey());
                // A stamp whose address has no connection cannot be restarted and is just dropped.
                if (connection == null) {
                    it.remove();
                } else if ((!isActiveState(connection.getState()) && entry.getValue() < minTime) || !bluetoothAdapter.isEnabled()) {
                    it.remove();
                    connection.startConnectionTasks();
                }
            }

            // Reschedules only while stamps remain; an empty map ends the chain until recordSeen
            // starts a new one.
            if (!lastSeenByAddress.isEmpty()) {
                scheduleCleanup();
            }
        });
    }

    void addListener(ConnectionListener listener) {
        // The cast selects the BooleanSupplier overload of performWrite for the boolean result of
        // add.
        synchronizer.performWrite((ReadWriteSynchronizer.BooleanSupplier) () -> listeners.add(listener));
    }

    void forEachInRange(Consumer<BleCliqKeyConnectionImp> action) {
        // Iterates inside the read section, so the action must not try to write to this registry's
        // maps.
        synchronizer.performRead(() ->
            connectionsByAddress.values().forEach(key -> {
                if (key.isInRange()) {
                    action.accept(key);
                }
            }));
    }

    interface ConnectionListener {
        void onConnectionChanged(BleCliqKeyConnectionImp anyConnectionBlocking);
    }
}
