/*
 * Opens a GATT connection with the session's context and auto-connect setting, then calls one
 * no-argument method on the result by reflection. Service readiness is always reported false and
 * the priority hook does nothing.
 */
package app.ble.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.UUID

open class GattClient(
    context: Context,
    host: TaskScheduler,
    handles: Map<UUID, UUID>,
    config: SessionListener,
    handler: ConnectionOptions,
    params: ConnectionOptions.PriorityMode,
) : GattSession(context, host, handles, config, handler, params) {

    private val logger: Logger = LoggerFactory.getLogger(GattClient::class.java)!!

    // === Override Methods ===

    override fun connectGatt(handle: BluetoothDevice, cb: BluetoothGattCallback): BluetoothGatt? {

        // The autoConnect flag from the session config goes straight to the platform connectGatt,
        // and the given callback receives all GATT events.
        val gatt = handle.connectGatt(getContext(), getConfig().autoConnect(), cb)
        invokeHiddenMethod(gatt)
        return gatt
    }

    /**
     * Returns false for every gatt, so this check never reports services as ready.
     */
    override fun isServiceReady(g: BluetoothGatt): Boolean = false

    override fun notifyDisconnect(state: Int) {
        val message = StringCipher.decode(
            "",
            (KeyMask9C93.value() xor 0x9c93e0ae.toInt()).toChar(),
            (KeyMask7419.value() xor 0x7419db70).toChar(),
        ) + state
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, status: Int) {
    }

    // Calls a method of the GATT object by reflection; any failure is ignored.
    private fun invokeHiddenMethod(gatt: BluetoothGatt) {
        val clazz = try {
            gatt.javaClass
        } catch (e: Exception) {
            return
        }
        // Lookup and invoke failures are both swallowed, so connecting still succeeds when the
        // method is absent.
        try {
            clazz.getMethod(
                StringCipher.decode(
                    "",
                    (KeyMask9C93.value() xor 0x9c93e0e2.toInt()).toChar(),
                    (KeyMaskC711.value() xor 0xc711b707.toInt()).toChar(),
                )
            ).invoke(gatt)
        } catch (e: Exception) {
        }
    }
}
