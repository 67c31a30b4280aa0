/*
 * Callback that receives a BluetoothGatt and a RetryableException connection result.
 */
package app.ble.session;

import android.bluetooth.BluetoothGatt;

public interface GattCallback {
    void onConnectionResult(BluetoothGatt gatt, RetryableException result);
}
