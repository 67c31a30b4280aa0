/*
 * Immutable event built only through its two factories, since the constructor is private:
 * scanningStarted gives isScanning true, scanningStopped gives false.
 */
package com.assaabloy.mobilekeys.api.ble;

/** BLE scanning started or stopped. */
public class ScanStateEvent {
    private final boolean scanning;

    private ScanStateEvent(boolean scanning) {
        this.scanning = scanning;
    }

    public static ScanStateEvent scanningStarted() {
        return new ScanStateEvent(true);
    }

    public static ScanStateEvent scanningStopped() {
        return new ScanStateEvent(false);
    }

    public boolean isScanning() {
        return scanning;
    }
}
