/*
 * Fills in the connection hooks of GattClient. It opens the GATT link using the config's
 * autoConnect flag, and asks for a larger MTU only when the config allows it. It also passes
 * disconnect state to the connection handler and requests a connection priority. Before each
 * request it updates the session state, so observers see which step is pending.
 */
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
    executor: TaskScheduler,
    serviceMap: Map<UUID, UUID>,
    config: SessionListener,
    callbacks: ConnectionOptions,
    options: ConnectionOptions.PriorityMode
) : GattClient(context, executor, serviceMap, config, callbacks, options) {

    private val logger: Logger = LoggerFactory.getLogger(GattConnectorBase::class.java)

    override fun connectGatt(device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt? =
        device.connectGatt(getContext(), getConfig().autoConnect(), callback)

    override fun isServiceReady(gatt: BluetoothGatt): Boolean {
        if (!getConfig().shouldNegotiateMtu()) {
            // When negotiation is off, returning false means no MTU request is made and the
            // session state stays unchanged.
            return false
        }
        // 517 is the largest ATT MTU that BLE allows.
        val mtu: Int = 517
        updateState(SessionState.REQUESTING_MTU_UPDATE)
        // A true result only means the request was sent; Android reports the MTU it agreed on
        // later, in onMtuChanged.
        return gatt.requestMtu(mtu)
    }

    override fun notifyDisconnect(state: Int) {
        // If there is no connection handler, this does nothing.
        getConnectionHandler()?.setMaxAttempts(state)
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, status: Int) {
        // A status of -1 skips the priority request, and the session state is not changed.
        if (status == -1) {
            return
        }
        val priority = status
        GattErrors.connectionPriorityToString(priority)
        updateState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(priority)
    }
}
