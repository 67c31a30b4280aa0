/*
 * Bundles the connection, callback, CRC, event sender and logger that a single file transfer
 * needs, and mtu caps the size of each upload chunk.
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

import android.bluetooth.BluetoothGatt
import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal data class BluetoothFileTransferConfiguration(
    val macAddress: String,
    val gatt: BluetoothGatt,
    val mtu: UInt,
    val bluetoothCallback: BluetoothCallback,
    val crc16Check: CRC16,
    val eventSending: EventSendingPort,
    val logger: MobileSdkLogger,
)
