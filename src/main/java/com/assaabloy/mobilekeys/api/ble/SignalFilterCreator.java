package com.assaabloy.mobilekeys.api.ble;

/** Makes the filter that smooths a reader's RSSI readings. */
public interface SignalFilterCreator {
    Object createFilter();
}
