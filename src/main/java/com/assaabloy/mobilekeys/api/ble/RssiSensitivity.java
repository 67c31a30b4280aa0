package com.assaabloy.mobilekeys.api.ble;

/** How strongly a reader's RSSI thresholds are adjusted for this phone. */
public enum RssiSensitivity {
    LOW,
    NORMAL,
    HIGH
}
