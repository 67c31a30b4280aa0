package app.ble.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattDescriptor

/** The phone's side of a GATT server connection with a reader: what the server callbacks hand on. */
interface ConnectionContext {
    fun connect(device: BluetoothDevice)

    fun onConnectionStateChange(device: BluetoothDevice, newState: Int)

    fun onWriteRequest(device: BluetoothDevice, value: ByteArray)

    fun writeDescriptor(device: BluetoothDevice, descriptor: BluetoothGattDescriptor)

    fun completeWrite(device: BluetoothDevice)

    fun disableNotifications(device: BluetoothDevice)

    fun onMtuChanged(device: BluetoothDevice, mtu: Int)

    fun handleDisconnect()

    fun reset()
}
