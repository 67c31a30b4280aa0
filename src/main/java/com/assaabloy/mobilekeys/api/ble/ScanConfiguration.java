package com.assaabloy.mobilekeys.api.ble;

import android.util.SparseArray;

import app.ble.session.BluetoothCallbacks;
import app.ble.session.ScanConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScanConfiguration extends BluetoothCallbacks implements ScanConfig {
    private final RootOpeningTrigger rootOpeningTrigger;
    private final Map<Integer, UUID> lockServiceCodeUuids;
    private final BleHandover bleHandover;
    private final ReaderScanningParams readerScanningParams;
    private final ReaderConnectionParams readerConnectionParams = new ReaderConnectionParams();
    private final boolean connectingToReaderStopsScanning;
    private final boolean allowBackgroundScanning;
    private final BluetoothMode bluetoothMode;
    private final boolean uwbRangingEnabled;

    private ScanConfiguration(Builder builder) {
        this.rootOpeningTrigger = new RootOpeningTrigger(builder.openingTriggers);
        this.lockServiceCodeUuids = new LinkedHashMap<>();
        for (int code : builder.lockServiceCodes) {
            lockServiceCodeUuids.put(code, lockServiceUuid(code));
        }
        this.bleHandover = builder.bleHandover;
        this.readerScanningParams = builder.readerScanningParams;
        this.connectingToReaderStopsScanning = builder.connectingToReaderStopsScanning;
        this.allowBackgroundScanning = builder.allowBackgroundScanning;
        this.bluetoothMode = builder.bluetoothMode;
        this.uwbRangingEnabled = builder.uwbRangingEnabled;
    }

    public boolean isUwbRangingEnabled() {
        return uwbRangingEnabled;
    }

    /** The GATT service UUID of a lock service code: the code in the Bluetooth base UUID. */
    public static UUID lockServiceUuid(int lockServiceCode) {
        return new UUID(((long) lockServiceCode << 32) | 0x1000L, 0x800000805F9B34FBL);
    }

    public RootOpeningTrigger getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public Map<Integer, UUID> lockServiceCodeUuids() {
        return lockServiceCodeUuids;
    }

    public BleHandover getBleHandover() {
        return bleHandover;
    }

    public ReaderScanningParams getReaderScanningParams() {
        return readerScanningParams;
    }

    public ReaderConnectionParams getReaderConnectionParams() {
        return readerConnectionParams;
    }

    public boolean connectingToReaderStopsScanning() {
        return connectingToReaderStopsScanning;
    }

    public boolean allowBackgroundScanning() {
        return allowBackgroundScanning;
    }

    public BluetoothMode bluetoothMode() {
        return bluetoothMode;
    }

    @Override
    public long scanCleanupInterval() {
        return readerScanningParams.getScanCleanupInterval();
    }

    @Override
    public long scanTimeout() {
        return readerScanningParams.getScanTimeout();
    }

    /** Advertisement defaults per vendor id beside the built-in one; none are configured. */
    @Override
    public SparseArray<byte[]> defaultAdvertisementVendorData() {
        return new SparseArray<>();
    }

    public static class Builder {
        private final List<? extends OpeningTrigger> openingTriggers;
        private final int[] lockServiceCodes;
        private BleHandover bleHandover;
        private ReaderScanningParams readerScanningParams = new ReaderScanningParams();
        private boolean connectingToReaderStopsScanning = true;
        private boolean allowBackgroundScanning = false;
        private BluetoothMode bluetoothMode = BluetoothMode.CENTRAL;
        private boolean uwbRangingEnabled = false;

        public Builder(List<? extends OpeningTrigger> openingTriggers, int... lockServiceCodes) {
            this.openingTriggers = openingTriggers;
            this.lockServiceCodes = lockServiceCodes;
        }

        public Builder setBleHandover(BleHandover bleHandover) {
            this.bleHandover = bleHandover;
            return this;
        }

        public Builder setReaderScanningParams(ReaderScanningParams readerScanningParams) {
            this.readerScanningParams = readerScanningParams;
            return this;
        }

        public Builder setConnectingToReaderStopsScanning(boolean stops) {
            this.connectingToReaderStopsScanning = stops;
            return this;
        }

        public Builder setAllowBackgroundScanning(boolean allow) {
            this.allowBackgroundScanning = allow;
            return this;
        }

        public Builder setBluetoothMode(BluetoothMode bluetoothMode) {
            this.bluetoothMode = bluetoothMode;
            return this;
        }

        public Builder setUwbRangingEnabled(boolean enabled) {
            this.uwbRangingEnabled = enabled;
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
