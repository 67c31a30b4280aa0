/*
 * States a CLIQ BLE connection moves through, from connecting to disconnecting.
 */
package com.assaabloy.cliq.sdk.ble.model;

public enum BleCliqConnectionState {
    DISCONNECTED,
    CONNECTING,
    PAIRING,
    IDENTIFYING,
    CONNECTED,
    DISCONNECTING
}
