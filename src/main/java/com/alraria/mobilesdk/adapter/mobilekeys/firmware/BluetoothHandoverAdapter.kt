/*
 * Receives the GATT connection handed over by BleHandover and either closes it and runs the
 * disconnection callback for the device address, or queues it for a caller blocked in wait. A flag
 * that defaults to closing decides which, and clear drops connections that are still queued.
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

import android.bluetooth.BluetoothGatt
import com.alraria.mobilesdk.adapter.mobilekeys.ConnectionCallbackContext
import com.alraria.mobilesdk.core.port.spi.CloseGattOnHandoverSettingPort
import com.alraria.mobilesdk.core.port.spi.GattClearingPort
import com.assaabloy.mobilekeys.api.ble.BleHandover
import java.util.concurrent.LinkedTransferQueue
import java.util.concurrent.TimeUnit

class BluetoothHandoverAdapter(bluetoothCallback: BluetoothCallback, private val callbackContext: ConnectionCallbackContext) :
    BleHandover(bluetoothCallback),
    CloseGattOnHandoverSettingPort,
    GattClearingPort {
    private val queue = LinkedTransferQueue<BluetoothGatt>()
    private var closeGattOnHandover = true

    override fun clear() {
        queue.clear()
    }

    /**
     * Returns null if no connection is handed over within timeout seconds.
     */
    fun wait(timeout: Long = 30L): BluetoothGatt? = queue.poll(timeout, TimeUnit.SECONDS)

    override fun onGattHandover(gatt: BluetoothGatt) {
        if (closeGattOnHandover) {
            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)
        } else {
            queue.put(gatt)
        }
    }

    override fun setCloseGattOnHandover(value: Boolean) {
        closeGattOnHandover = value
    }
}
