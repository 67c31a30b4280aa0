package app.ble.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import java.util.UUID
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class GattConnectorBase(
    context: Context,
    executor: CallbackExecutor,
    serviceMap: Map<UUID, UUID>,
    config: GattConfig,
    callbacks: ConnectionCallbacks,
    options: ConnectionCallbacks.Builder
) : GattClient(context, executor, serviceMap, config, callbacks, options) {

    private val logger: Logger = LoggerFactory.getLogger(GattConnectorBase::class.java)

    override fun connect(device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt? =
        device.connectGatt(context, connection.autoConnect(), callback)

    override fun disconnect(gatt: BluetoothGatt): Boolean {
        if (!connection.shouldNegotiateMtu()) {
            return false
        }
        val mtu: Int = 517
        updateState(SessionState.REQUESTING_MTU_UPDATE)
        return gatt.requestMtu(mtu)
    }

    override fun onStateChanged(state: Int) {
        connectionHandler?.setMaxAttempts(state)
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status == -1) {
            return
        }
        val priority = status
        GattErrors.connectionPriorityToString(priority)
        updateState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(priority)
    }
}
