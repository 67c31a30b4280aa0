/*
 * Opens a GATT link to a Bluetooth device for the connector's base class by passing the base's
 * context and its config's auto-connect and transport flags to the platform call, while every
 * constructor argument goes unchanged to that base.
 */
package app.ble.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import java.util.UUID

/**
 * [GattConnectorBase] implementation backed by
 * [BluetoothDevice.connectGatt].
 */
internal open class BleGattConnector(
    context: Context,
    serviceHost: TaskScheduler,
    uuidMap: Map<UUID, UUID>,
    stateStore: SessionListener,
    connectionOptions: ConnectionOptions,
    options: ConnectionOptions.PriorityMode,
) : GattConnectorBase(context, serviceHost, uuidMap, stateStore, connectionOptions, options) {

    /**
     * Connects via [BluetoothDevice.connectGatt] with the configured auto-connect
     * and transport flags.
     */
    override fun connectGatt(device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt {
        // The link completes asynchronously and state changes arrive on callback; with
        // auto-connect set, the platform waits for the device to come in range.
        return device.connectGatt(
            getContext(),
            getConfig().autoConnect(),
            callback,
            getConfig().transportFlags(),
        )
    }
}
