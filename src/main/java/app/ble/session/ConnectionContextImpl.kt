package app.ble.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import java.io.ByteArrayOutputStream

/** The GATT server side of a peripheral-mode session: the connected reader, its MTU and the bytes it wrote. */
class ConnectionContextImpl(
    private val callbackExecutor: CallbackExecutor,
    context: Context,
    private val connectionListener: ConnectionListener,
    private val advertiseConfig: AdvertiseConfig
) : ConnectionContext {
    val bluetoothManager: BluetoothManager? = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
    var device: BluetoothDevice? = null
        private set
    var mtu = 23
        private set
    var notificationsEnabled = false
        private set
    private val received = ByteArrayOutputStream()

    override fun connect(device: BluetoothDevice) {
        this.device = device
    }

    override fun onConnectionStateChange(device: BluetoothDevice, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> connect(device)
            BluetoothProfile.STATE_DISCONNECTED -> if (device == this.device) handleDisconnect()
        }
    }

    override fun onWriteRequest(device: BluetoothDevice, value: ByteArray) {
        if (device == this.device) received.write(value)
    }

    override fun writeDescriptor(device: BluetoothDevice, descriptor: BluetoothGattDescriptor) {
        notificationsEnabled = descriptor.value?.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == true
    }

    override fun completeWrite(device: BluetoothDevice) {
        received.reset()
    }

    override fun disableNotifications(device: BluetoothDevice) {
        notificationsEnabled = false
    }

    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        this.mtu = mtu
    }

    override fun handleDisconnect() {
        reset()
        callbackExecutor.post { connectionListener.reset() }
    }

    override fun reset() {
        device = null
        notificationsEnabled = false
        received.reset()
    }
}
