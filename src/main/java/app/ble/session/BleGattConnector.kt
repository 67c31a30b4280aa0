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
    serviceHost: ServiceHost,
    uuidMap: Map<UUID, UUID>,
    stateStore: SessionStateStore,
    connectionOptions: ConnectionOptions,
    options: ConnectionOptions.Settings,
) : GattConnectorBase(context, serviceHost, uuidMap, stateStore, connectionOptions, options) {

    /**
     * Connects via [BluetoothDevice.connectGatt] with the configured auto-connect
     * and transport flags.
     */
    override fun connect(device: BluetoothDevice, callback: BluetoothGattCallback): BluetoothGatt {
        return device.connectGatt(
            context,
            connection.autoConnect(),
            callback,
            connection.transportFlags(),
        )
    }
}
