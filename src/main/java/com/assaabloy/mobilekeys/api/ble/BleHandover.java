package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

/** Takes over the GATT connection to a reader when the SDK's session ends in a handover. */
public abstract class BleHandover {
    private final BluetoothGattCallback bluetoothGattCallback;

    public BleHandover(BluetoothGattCallback bluetoothGattCallback) {
        this.bluetoothGattCallback = bluetoothGattCallback;
    }

    public BluetoothGattCallback getBluetoothGattCallback() {
        return bluetoothGattCallback;
    }

    public abstract void onGattHandover(BluetoothGatt gatt);
}
