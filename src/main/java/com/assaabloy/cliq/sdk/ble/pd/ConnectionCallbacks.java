package com.assaabloy.cliq.sdk.ble.pd;

/**
 * The coordinator callbacks a PD connection implements.
 */
interface ConnectionCallbacks extends BleCliqPdConnectionListener {
}
