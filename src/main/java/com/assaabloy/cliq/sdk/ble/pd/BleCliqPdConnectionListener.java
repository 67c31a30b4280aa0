package com.assaabloy.cliq.sdk.ble.pd;

import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;

/**
 * What a PD's GATT coordinator reports to its connection.
 */
interface BleCliqPdConnectionListener {
    void onConnectionStateChanged(BleCliqConnectionState previous, BleCliqConnectionState next);

    void onDeviceChanged();

    void onConnectionError(BleCliqPdConnectionError error);
}
