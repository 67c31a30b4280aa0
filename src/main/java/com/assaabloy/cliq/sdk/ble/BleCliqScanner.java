/*
 * Process-wide entry point to BLE scanning: a single instance, set up by init with the system
 * Bluetooth adapter, that hands each call on to a BleCliqScannerImpl. Every method except
 * getInstance and init goes through requireImpl, so calling one before init has succeeded throws
 * IllegalStateException. Listeners are registered under a tag and supply their own scan filters.
 * The public string constants name the scan started, stopped and failed actions and an error-code
 * extra.
 */
package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.assaabloy.stg.android.util.MacAddress;

import java.util.Collection;
import java.util.Objects;

/**
 * The SDK's one BLE scanner. Listeners each give their scan filters; scanning runs while enabled,
 * Bluetooth is on and nobody has paused it. Scan state changes are sent as local broadcasts.
 */
public final class BleCliqScanner {
    public static final String ACTION_SCAN_STARTED = "BleCliqScanner.ACTION_SCAN_STARTED";
    public static final String ACTION_SCAN_STOPPED = "BleCliqScanner.ACTION_SCAN_STOPPED";
    public static final String ACTION_SCAN_FAILED = "BleCliqScanner.ACTION_SCAN_FAILED";
    public static final String EXTRA_ERROR_CODE = "BleCliqScanner.EXTRA_ERROR_CODE";

    private static final BleCliqScanner INSTANCE = new BleCliqScanner();

    /**
     * Volatile so that a scanner set by init on one thread is seen by calls on other threads,
     * which read it without taking the lock.
     */
    private volatile BleCliqScannerImpl impl;

    public interface Listener {
        Collection<ScanFilter> getFilters();

        void onScanResult(ScanResult result);
    }

    private BleCliqScanner() {}

    public static BleCliqScanner getInstance() {
        return INSTANCE;
    }

    /** Later calls keep the scanner of the first. */
    public synchronized void init(Context context) {
        if (impl == null) {
            // If the system has no BluetoothManager or no adapter, requireNonNull throws and impl
            // stays null, so a later init can try again.
            BluetoothManager manager = Objects.requireNonNull(ContextCompat.getSystemService(context, BluetoothManager.class));
            BluetoothAdapter adapter = Objects.requireNonNull(manager.getAdapter());
            impl = new BleCliqScannerImpl(context, adapter);
        }
    }

    public void enableScanning() {
        requireImpl().requestScan();
    }

    public void disableScanning() {
        requireImpl().releaseScan();
    }

    public void registerListener(String tag, Listener listener) {
        requireImpl().addListener(tag, listener);
    }

    public void unregisterListener(String tag) {
        requireImpl().removeListener(tag);
    }

    public BluetoothDevice getDevice(MacAddress address) {
        return requireImpl().getRemoteDevice(address);
    }

    private BleCliqScannerImpl requireImpl() {
        BleCliqScannerImpl result = impl;
        if (result == null) {
            throw new IllegalStateException("BleCliqScanner not initialized.");
        }
        return result;
    }
}
