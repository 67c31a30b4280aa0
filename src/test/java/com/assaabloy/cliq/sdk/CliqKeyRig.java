package com.assaabloy.cliq.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionManager;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.cache.KConnectStorage;
import com.assaabloy.cliq.sdk.core.model.CliqFunctionCode;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.model.PaddedMksName;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.cliq.sdk.standin.StandInCliqKey;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.datastorage.Storage;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Sets up the SDK the way the app does (CliqConnectSdk.init + initBleKeys, in-memory storage in
 * place of the key store) and joins the stand-in key to Robolectric's Bluetooth shadows.
 */
public final class CliqKeyRig {
    public static final CliqIdentity IDENTITY = new CliqIdentity(7, new PaddedMksName("MKS1"), CliqFunctionCode.F_USER_KEY, 12, 345);
    public static final CliqAesKey K_CONNECT = new CliqAesKey(ImmutableByteArray.fromHexString("00112233445566778899AABBCCDDEEFF"));
    static final int[] PIN = {1, 2, 3, 4};
    private static int keys;
    private final BleCliqPairingMode pairingMode;
    private final List<StandInCliqKey> all = new ArrayList<>();

    final Application context = RuntimeEnvironment.getApplication();
    public final StandInCliqKey key;

    public CliqKeyRig() throws ReflectiveOperationException {
        this(BleCliqPairingMode.NO_PAIRING);
    }

    public CliqKeyRig(BleCliqPairingMode pairingMode) throws ReflectiveOperationException {
        // The SDK's entry points are process-wide; each test starts them afresh.
        clear(BleCliqScanner.getInstance(), "impl");
        clear(BleCliqKeyConnectionManager.getInstance(), "manager");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        this.pairingMode = pairingMode;
        key = join(IDENTITY);
        CliqConnectSdk.init(context, new MemoryStorage());
        CliqConnectSdk.initBleKeys(context);
    }

    /** Another key in range, with the next user number. */
    public StandInCliqKey secondKey() {
        return join(new CliqIdentity(IDENTITY.getAaCode(), IDENTITY.getMksName(), IDENTITY.getFunctionCode(), IDENTITY.getGr(), IDENTITY.getUid() + 1));
    }

    private StandInCliqKey join(CliqIdentity identity) {
        StandInCliqKey key = new StandInCliqKey(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("C0:11:22:33:44:%02X", ++keys)),
                pairingMode, identity, K_CONNECT, PIN);
        ShadowBluetoothDevice device = shadowOf(key.getDevice());
        device.setCreatedBond(true);
        device.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.setGattCallback(key.attach(gatt, shadow.getGattCallback()));
            for (BluetoothGattService service : key.services()) {
                shadow.addDiscoverableService(service);
            }
            for (BluetoothGattCharacteristic c : key.notifyCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
            shadow.notifyConnection(key.getDevice().getAddress());
        });
        all.add(key);
        return key;
    }

    /** Scans as CliqBLELockManagement.scan does and returns the key's connection once listed. */
    public BleCliqKeyConnection scan() {
        BleCliqScanner scanner = BleCliqScanner.getInstance();
        BleCliqKeyConnectionManager.getInstance().init(context, scanner);
        scanner.enableScanning();
        advertise();
        await(() -> BleCliqKeyConnectionManager.getInstance().getKnown().size() == 1);
        return BleCliqKeyConnectionManager.getInstance().getKnown().getAll().iterator().next();
    }

    /** Once something scans, every key advertises. */
    public void advertise() {
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        for (StandInCliqKey k : all) {
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(k.advertisement());
        }
    }

    /** Bonding succeeds, as when the user accepts the pairing request. */
    void bond() {
        bond(key);
    }

    /** Once the key's connection is pairing, bonding succeeds. */
    public void bond(StandInCliqKey key) {
        await(() -> BleCliqKeyConnectionManager.getInstance().get(new MacAddress(key.getDevice().getAddress())).getState() == BleCliqConnectionState.PAIRING);
        shadowOf(key.getDevice()).setBondState(BluetoothDevice.BOND_BONDED);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, key.getDevice())
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
    }

    BleCliqKeyConnection connect() {
        BleCliqKeyConnection connection = scan();
        assertTrue(connection.connect());
        await(() -> connection.getState() == BleCliqConnectionState.CONNECTED);
        return connection;
    }

    /** The key's kConnect, as an update from the remote programming server leaves it. */
    void storeKConnect() {
        new KConnectStorage(CliqCache.getInstance()).put(IDENTITY, K_CONNECT);
    }

    static PinCode pin(int... digits) {
        return new PinCode.Builder().withDigits(digits).build();
    }

    /**
     * Lets every looper (the SDK's background ones too) run what it has, then moves the clock on by
     * 50 ms, until the condition holds (60 s of clock at most). Work never races the clock.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            for (int round = 0; round < 3; round++) {
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    shadowOf(looper).idle();
                }
            }
            if (!condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        assertTrue("Timed out", condition.getAsBoolean());
    }

    private static void clear(Object singleton, String field) throws ReflectiveOperationException {
        Field f = singleton.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(singleton, null);
    }

    static final class MemoryStorage implements Storage {
        private final Map<String, byte[]> values = new HashMap<>();

        @Override
        public synchronized void store(String key, byte[] value) {
            values.put(key, value.clone());
        }

        @Override
        public synchronized byte[] load(String key) {
            return values.get(key);
        }

        @Override
        public synchronized void delete(String key) {
            values.remove(key);
        }

        @Override
        public synchronized void deleteAll() {
            values.clear();
        }
    }
}
