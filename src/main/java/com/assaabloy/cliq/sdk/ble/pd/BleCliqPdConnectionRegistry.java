package com.assaabloy.cliq.sdk.ble.pd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.android.util.function.Function;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The registry of PD connections.
 */
class BleCliqPdConnectionRegistry implements
        BleCliqScanner.Listener, BleCliqPdConnection.Listener {

    /**
     * Only manufacturer id 302 advertisements whose first data byte is 77 pass; isCliqData applies
     * the same test to each result.
     */
    private static final Collection<ScanFilter> scanFilters = Collections
            .singletonList(buildScanFilter());
    private final Logger logger = new Logger(this, "BleCliqPdConnectionUniv");
    private final Context context;
    /**
     * Guarded by synchronizer. Entries are added but never removed here, so a connection object
     * stays the same for an address.
     */
    private final Map<MacAddress, BleCliqPdConnectionImpl> connections = new HashMap<>();
    /**
     * Holds only addresses seen while scanning or active. The cleanup chain runs while this map is
     * non-empty.
     */
    private final Map<MacAddress, Long> lastSeenTimes = new HashMap<>();
    /**
     * Weakly held: the manager does not keep a listener alive, so the owner must hold a reference.
     */
    private final Set<ConnectionListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    private final ReadWriteSynchronizer synchronizer = new ReadWriteSynchronizer();
    private final BluetoothAdapter bluetoothAdapter;
    private final CliqCache cache;
    private final Handler handler;
    private final TimeUtil timeUtil;

    BleCliqPdConnectionRegistry(Context context, BluetoothAdapter bluetoothAdapter,
                                Handler handler, TimeUtil timeUtil) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.cache = CliqCache.getInstance();
        this.handler = handler;
        this.timeUtil = timeUtil;
    }

    /**
     * Must run under the write lock. It checks the map again because another thread may have added
     * the address after the caller's read. A null from create is returned without being stored, so
     * a later call retries.
     */
    private BleCliqPdConnection getOrCreateConnection(
            MacAddress address, Function<MacAddress, BluetoothDevice> deviceFinder) {
        BleCliqPdConnectionImpl connection = connections.get(address);
        if (connection == null) {
            connection = BleCliqPdConnectionImpl.create(
                    context, cache, address, handler, deviceFinder.apply(address));
            if (connection != null) {
                connections.put(address, connection);
                connection.registerBlockingListener(this);
            }
        }
        return connection;
    }

    /**
     * Called only when lastSeenTimes goes from empty to one entry. Only expireStaleConnections
     * removes entries, and it reschedules while any remain, so at most one cleanup is pending.
     */
    private void scheduleCleanup() {
        handler.postDelayed(this::expireStaleConnections, 7001L);
    }

    /**
     * Tries a cheap read first and takes the write lock only on a miss. Returns null if no
     * connection could be created.
     */
    BleCliqPdConnection getConnection(
            MacAddress address, Function<MacAddress, BluetoothDevice> deviceFinder) {
        BleCliqPdConnectionImpl connection = synchronizer.nullablePerformRead(() -> connections.get(address));
        return connection != null
                ? connection
                : synchronizer.nullablePerformWrite(() -> getOrCreateConnection(address, deviceFinder));
    }

    void disconnectAll() {
        List<BleCliqPdConnectionImpl> snapshot =
                synchronizer.nullablePerformRead(() -> new ArrayList<>(connections.values()));
        for (BleCliqPdConnectionImpl connection : snapshot) {
            connection.resetConnection();
        }
    }

    @Override
    public Collection<ScanFilter> getFilters() {
        return scanFilters;
    }

    @Override
    public void onChanged(BleCliqPdConnection connection) {
        // Only connections this manager created are tracked.
        if (!(connection instanceof BleCliqPdConnectionImpl)) {
            return;
        }
        // Only IDENTIFYING or CONNECTED refreshes the last-seen time, so a connection in use is
        // never expired. Every change is still forwarded to listeners.
        if (isActive(connection.getState())) {
            synchronizer.performWrite(() -> recordSeen((BleCliqPdConnectionImpl) connection));
        }
        notifyConnectionChanged((BleCliqPdConnectionImpl) connection);
    }

    @Override
    public void onScanResult(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        // Results without a device or scan record carry nothing to identify a lock.
        if (device == null || record == null) {
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            byte[] data = record.getManufacturerSpecificData(302);
            String name = getDeviceName(device, record);
            if (data != null && isCliqData(data)) {
                onDeviceFound(device, name, result.getRssi());
            }
        } else {
            logger.warning("Bluetooth adapter is not enabled. Ignoring scan results...");
        }
    }

    private static ScanFilter buildScanFilter() {
        byte[] pattern = {77};
        byte[] mask = {-1};
        return new ScanFilter.Builder()
                .setManufacturerData(302, pattern, mask)
                .build();
    }

    /**
     * Also rejects an empty payload, which the first-byte test could not read.
     */
    private static boolean isCliqData(byte[] data) {
        return data.length > 0 && data[0] == 77;
    }

    /**
     * Prefers the device's own name, falls back to the advertised name, and never returns null.
     */
    private static String getDeviceName(BluetoothDevice device, ScanRecord record) {
        String name = device.getName();
        if (name == null) {
            name = record.getDeviceName();
        }
        return name == null ? "" : name;
    }

    private void notifyConnectionChanged(BleCliqPdConnectionImpl connection) {
        synchronizer.performRead(() -> {
            synchronized (listeners) {
                for (ConnectionListener listener : listeners) {
                    listener.onConnectionUpdated(connection);
                }
            }
        });
    }

    /**
     * Restarts monitoring on every sighting. A new address starts the cleanup chain only when it
     * is the first entry.
     */
    private void recordSeen(BleCliqPdConnectionImpl connection) {
        connection.startMonitoring();
        if (lastSeenTimes.put(connection.getMacAddress(), getNowMillis()) == null && lastSeenTimes.size() == 1) {
            scheduleCleanup();
        }
    }

    private long getNowMillis() {
        return timeUtil.getCurrentTimeInMillis();
    }

    private void onDeviceFound(BluetoothDevice device, String name, int rssi) {
        MacAddress address = new MacAddress(device.getAddress());
        synchronizer.performWrite(() -> {
            // A new address creates a connection, subscribes this manager to its changes and
            // announces it. A known address only refreshes its name and RSSI.
            BleCliqPdConnectionImpl connection = connections.get(address);
            if (connection == null) {
                connection = new BleCliqPdConnectionImpl(context, cache, address, handler, device, name, rssi);
                connections.put(address, connection);
                connection.registerBlockingListener(this);
                notifyConnectionChanged(connection);
            } else {
                connection.storeData(name, rssi);
            }
            recordSeen(connection);
        });
    }

    /**
     * With the 7001 ms period and 6007 ms limit, an entry last seen at t=1000 and checked at
     * t=8001 has threshold 1994. It is dropped unless its connection is active.
     */
    private void expireStaleConnections() {
        synchronizer.performWrite(() -> {
            long thresholdMillis = getNowMillis() - 6007L;
            Iterator<Map.Entry<MacAddress, Long>> iterator = lastSeenTimes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<MacAddress, Long> entry = iterator.next();
                BleCliqPdConnectionImpl connection = connections.get(entry.getKey());
                if (connection == null) {
                    iterator.remove();
                    continue;
                }
                // When the adapter is off, every entry is dropped and stops monitoring, active or
                // not.
                if ((!isActive(connection.getState()) && entry.getValue() < thresholdMillis)
                        || !bluetoothAdapter.isEnabled()) {
                    iterator.remove();
                    connection.stopMonitoring();
                }
            }

            // Stops rescheduling once nothing is tracked. The next first sighting restarts the
            // chain.
            if (!lastSeenTimes.isEmpty()) {
                scheduleCleanup();
            }
        });
    }

    void addListener(ConnectionListener listener) {
        synchronizer.performWrite((ReadWriteSynchronizer.BooleanSupplier) () -> listeners.add(listener));
    }

    void forEachInRange(Consumer<BleCliqPdConnectionImpl> consumer) {
        synchronizer.performRead(() -> {
            for (BleCliqPdConnectionImpl connection : connections.values()) {
                if (connection.isInRange()) {
                    consumer.accept(connection);
                }
            }
        });
    }

    /**
     * Only these two states count as in use. All others may expire.
     */
    private static boolean isActive(BleCliqConnectionState state) {
        return state == BleCliqConnectionState.IDENTIFYING
                || state == BleCliqConnectionState.CONNECTED;
    }

    interface ConnectionListener {
        void onConnectionUpdated(BleCliqPdConnectionImpl connection);
    }
}
