/*
 * Base GATT server callback whose overrides take connection, service, notification, read, write
 * and execute-write events but send no response and keep no state. Any class extending it must
 * override the events it has to answer.
 */
package app.ble.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService

import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.common.tools.HexUtils

import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class GattServerCallbackBase : BluetoothGattServerCallback() {

    private val logger: Logger = LoggerFactory.getLogger(GattServerCallbackBase::class.java)!!

    /**
     * No per-device connection record is kept here, so an extending class that needs one must
     * track it from newState itself.
     */
    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        arrayOf<Any?>(device.address, GattErrors.connectionStateToString(newState), GattErrors.gattConnectionStatusToMessage(status))
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        GattErrors.gattStatusToMessage(status)
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        GattErrors.gattStatusToMessage(status)
    }

    /**
     * The client waits for a reply that matches requestId and offset, and nothing replies from
     * this method, so an override must answer read requests.
     */
    override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
        arrayOf<Any?>(device, requestId, offset, characteristic)
    }

    /**
     * When responseNeeded is true the client expects a reply, and with preparedWrite true the
     * bytes at offset belong to a queued long write that onExecuteWrite later commits or cancels.
     */
    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        arrayOf<Any?>(device, requestId, characteristic, preparedWrite, responseNeeded, offset, HexUtils.toHex(value))
    }

    override fun onDescriptorReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, descriptor: BluetoothGattDescriptor) {
        arrayOf<Any?>(device, requestId, offset, descriptor)
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        arrayOf<Any?>(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)
    }

    /**
     * An execute value of true commits the prepared writes queued for this device and false
     * discards them, but this base class holds no such queue.
     */
    override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
        arrayOf<Any?>(device, requestId, execute)
    }
}
