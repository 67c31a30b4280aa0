package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The BLE scan for readers: a lock's advertisement seen by the system scanner reaches the scan session. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScanTest {
    /** Flags, then ASSA ABLOY manufacturer data (company 302) with a reader-settings segment. */
    static final byte[] LOCK_RECORD = {
            0x02, 0x01, 0x06,
            0x0A, (byte) 0xFF, 0x2E, 0x01, 0x06, 0x01, 0x10, (byte) 0xC4, (byte) 0xBF, (byte) 0xBA, (byte) 0xB5};

    private final Application context = RuntimeEnvironment.getApplication();

    private static class Config implements ScanConfig {
        @Override public long scanCleanupInterval() { return 1000; }
        @Override public long scanTimeout() { return 5000; }
        @Override public SparseArray<byte[]> defaultAdvertisementVendorData() { return new SparseArray<>(); }
    }

    @Test
    public void aLockAdvertisementReachesTheScanSessionOnItsThread() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        List<String> seen = new ArrayList<>();
        LooperThread host = LooperThread.startThread("scan");
        TimedBleScanner scanner = new TimedBleScanner(context, host, new ScanEventSource() {
            @Override public void onScanned(ScanEntry entry) {
                seen.add(entry.key() + " " + entry.rssi());
                assertArrayEquals(LOCK_RECORD, entry.vendorData());
            }
            @Override public void onPause() { }
            @Override public void onResume() { }
        }, new Config());

        scanner.attach();
        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        assertEquals(1, callbacks.size());
        ScanRecord record = ScanRecord.parseFromBytes(LOCK_RECORD);
        callbacks.get(0).onScanResult(ScanSettingsCallback.ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF"), record, -58, 1_000_000_000L));
        shadowOf(host.getHandler().getLooper()).idle();

        assertEquals(List.of("AA:BB:CC:DD:EE:FF -58"), seen);
        assertTrue(scanner.isScanning());
        scanner.stopScanning();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        host.quit();
    }

    private static ConnectionParams defaults() {
        return new ConnectionParams.Builder().setCommunicationConfig(ReaderSettings.DEFAULT).build();
    }

    @Test
    public void aLockPayloadGivesTheReaderItsRssiSettings() {
        ConnectionParams params = ConnectionParams.parseFromBuffer(
                ByteBuffer.wrap(LOCK_RECORD, 7, 7),
                ConnectionParams.PROTOCOL_ID, defaults());

        assertEquals(-60, params.getRssiConfiguration().proximity());
        assertEquals(-75, params.getRssiConfiguration().applicationSpecific());
        assertTrue(params.isScanEnabled());
    }

    @Test
    public void aLockPayloadWithItsSettingsCutShortFallsBackToTheDefaults() {
        ConnectionParams defaults = defaults();

        assertSame(defaults, ConnectionParams.parseFromBuffer(ByteBuffer.wrap(new byte[]{0x02, 0x01, 0x10}), ConnectionParams.PROTOCOL_ID, defaults));
    }

    /** The reader cache parses advertisements with AdvertisementParser, whose default service UUID is a blanked literal: the scan stops there. */
    @Test
    public void theReaderCacheStopsAtTheBlankedServiceUuid() {
        Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                () -> new AdvertisementParser(new Config().defaultAdvertisementVendorData()));
        assertTrue(thrown.getCause() instanceof IllegalArgumentException);
    }

    /** A locked reader also advertises a beacon: 0x02, then the body length 0x15, then that many bytes. */
    @Test
    public void aLockedReadersBeaconIsAsLongAsItAnnounces() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        shadowOf(manager.getAdapter()).setEnabled(true);
        // The tracker looks the Bluetooth manager up under a hidden (blank here) service name.
        Context trackerContext = new ContextWrapper(context) {
            @Override public Object getSystemService(String name) { return name.isEmpty() ? manager : super.getSystemService(name); }
        };
        ReaderInfo lockedReader = (ReaderInfo) Proxy.newProxyInstance(ReaderInfo.class.getClassLoader(), new Class<?>[]{ReaderInfo.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLabel": case "getSerial": return "0000fff0-0000-1000-8000-00805f";
                        case "getModel": return "0102030405";
                        case "getChannels": return List.of(2);
                        case "getOpeningTypes": return Set.of(OpeningType.APPLICATION_SPECIFIC);
                        case "isLocked": case "isValid": return true;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                    }
                });
        BleStack stack = (BleStack) Proxy.newProxyInstance(BleStack.class.getClassLoader(), new Class<?>[]{BleStack.class}, (proxy, method, args) -> null);
        LooperThread host = LooperThread.startThread("advertise");

        new TrackerImpl(trackerContext, host, lockedReader, new ScanConfiguration.Builder(List.of()).build(), stack).start();
        shadowOf(host.getHandler().getLooper()).idle();

        byte[] beacon = shadowOf(manager.getAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(76);
        assertEquals(2 + beacon[1], beacon.length);
        host.quit();
    }

    /** The SDK is not initialised here, so the service stops itself; a later start must still create the scan session. */
    @Test
    public void aStartThatStopsTheServiceLeavesTheScanSessionToALaterStart() {
        Robolectric.buildService(BleScanService.class, new Intent(context, BleScanService.class)).create().startCommand(0, 1);

        assertFalse(ReaderScanService.Companion.getSessionStarted$truesa().get());
    }

    /** A new session that the mode controller resets before it starts scanning skips the reset. */
    @Test
    public void aResetBeforeTheScanControllerExistsIsSkipped() {
        new BleScanSession(stub(BleReaderConnection.class), stub(ConnectionHandler.class), new ListenerHolder(),
                new SessionFactory(), new RetryPolicy(false), new MobileKeysSource(stub(MobileKeys.class), ProcessorTypes.DEFAULT),
                stub(ReaderConnectionListener.class), new ModeController.ValueHolder(null)).resetScan();
    }

    /** Runs posted tasks at once; other calls do nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("post")) ((Runnable) args[0]).run();
            return method.getReturnType() == boolean.class ? true : null;
        });
    }

    private static final class ScanSettingsCallback {
        static final int ALL_MATCHES = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
