/*
 * Receives GATT server events from the Android Bluetooth stack and turns each client event into a
 * task object posted to a ServiceHost that is referenced only weakly. Characteristic writes,
 * connection changes, notification enable and disable writes, MTU changes and notification-sent
 * reports go this way, while service-added results go to an optional constructor lambda instead.
 * Where the client asks for a response, the callback replies itself with a success status that
 * echoes the written bytes, which needs setGattServer to have been called first.
 */
package app.ble.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService

import java.lang.ref.WeakReference
import java.util.Arrays

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Allows the server to handle callbacks from connected GATT clients.
 * <p />
 * Write requests, connection changes and requests to enable or disable notifications
 * are delegated to the registered [ServiceHost].
 */
class GattServerCallback(serviceHost: ServiceHost, private val connectionContext: ConnectionContext,
                         private val onServiceAdded: ((Int, BluetoothGattService) -> Unit)? = null) : BluetoothGattServerCallback() {
    private val logger: Logger = LoggerFactory.getLogger(GattServerCallback::class.java)!!
    /**
     * Held weakly so this callback does not keep the host alive; once the host is collected, every
     * post below is skipped and the event is dropped.
     */
    private val serviceHostRef: WeakReference<ServiceHost> = WeakReference(serviceHost)
    /**
     * Stays null until setGattServer runs, and until then respond sends nothing, so clients
     * waiting for a reply get none.
     */
    private var gattServer: BluetoothGattServer? = null

    fun setGattServer(gattServer: BluetoothGattServer) {
        this.gattServer = gattServer
    }

    /**
     * Respond successfully to a write request using the byte array that was written
     */
    private fun respond(device: BluetoothDevice, requestId: Int, value: ByteArray) {
        // Status 0 is GATT_SUCCESS and the offset is always 0, so the reply echoes the whole value
        // even for an offset or prepared write.
        gattServer?.sendResponse(device, requestId, 0, 0, value)
    }

    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic,
                                              preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value)
        // The host gets this callback, the device and the raw bytes, but not the characteristic,
        // the offset or the prepared-write flag.
        serviceHostRef.get()?.post(WriteRequestTask(this, device, value))

        if (responseNeeded) {
            respond(device, requestId, value)
        }
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        super.onConnectionStateChange(device, status, newState)
        serviceHostRef.get()?.post(ConnectionStateTask(this, newState, device))
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor,
                                          preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)
        // Only the two standard notification values are matched: {0x01,0x00} enables and
        // {0x00,0x00} disables, while any other value, such as the indication value {0x02,0x00},
        // posts no task but is still answered below.
        when {
            Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value) -> {
                val message = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
                        (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87a9.toInt()).toChar(),
                        (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db80).toChar(),
                        (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f872c.toInt()).toChar()) + device
                serviceHostRef.get()?.post(EnableNotificationTask(this, device, descriptor))
            }
            Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value) -> {
                val message = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
                        (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419dba5).toChar(),
                        (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db7c).toChar(),
                        (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db70).toChar()) + device
                serviceHostRef.get()?.post(DisableNotificationTask(this, device))
            }
        }
        if (responseNeeded) {
            // The descriptor keeps the written value only when a response was requested.
            descriptor.value = value
            respond(device, requestId, value)
        }
    }

    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        serviceHostRef.get()?.post(MtuChangedTask(this, mtu, device))
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        super.onNotificationSent(device, status)
        serviceHostRef.get()?.post(NotificationSentTask(this, status, device))
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        super.onServiceAdded(status, service)
        // Service registration results bypass the host and reach only the optional lambda, if one
        // was given.
        onServiceAdded?.invoke(status, service)
    }

    companion object {
        /**
         * Static accessors hand out the private connection context and logger to any code holding
         * a callback instance.
         */
        @JvmStatic
        fun getController(callback: GattServerCallback): ConnectionContext = callback.connectionContext

        @JvmStatic
        fun getLogger(callback: GattServerCallback): Logger = callback.logger
    }
}
