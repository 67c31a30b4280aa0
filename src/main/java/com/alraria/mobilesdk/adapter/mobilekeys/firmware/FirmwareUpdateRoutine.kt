/*
 * Uploads a key table and a firmware image to a lock over a GATT connection taken from
 * BluetoothHandoverAdapter. execute runs a fixed sequence: enable notifications, query the MTU,
 * erase and upload the key table (0x08), erase and upload the firmware image (0x04), then compare
 * the image's CRC with the lock's. Commands go through BluetoothCallback, and uploads go through a
 * BluetoothFileTransferFacilitator built from the MTU. Every exit after the connection is obtained
 * closes the GATT and runs the disconnection callback, whether it returns true or false or throws.
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor

import com.alraria.mobilesdk.adapter.mobilekeys.ConnectionCallbackContext
import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.domain.model.firmware.FirmwareImage
import com.alraria.mobilesdk.domain.model.firmware.FirmwareKeyTable
import com.alraria.mobilesdk.logger.MobileSdkLogger

class FirmwareUpdateRoutine(
    private val eventSending: EventSendingPort,
    private val bluetoothHandover: BluetoothHandoverAdapter,
    private val bluetoothCallback: BluetoothCallback,
    private val callbackContext: ConnectionCallbackContext,
    private val crc16Check: CRC16
) {

    private val logger = MobileSdkLogger(FirmwareUpdateRoutine::class.java)

    /**
     * Enables local notification on the command characteristic and writes the enable value to its
     * descriptor; returns false if the characteristic is missing, if setCharacteristicNotification
     * fails, or if bluetoothCallback.get() is empty afterwards.
     */
    private fun enableNotifications(gatt: BluetoothGatt): Boolean {
        val commandCharacteristic =
            gatt.getService(UUIDs.service)?.getCharacteristic(UUIDs.commandCharacteristic)

        if (commandCharacteristic == null ||
            !gatt.setCharacteristicNotification(commandCharacteristic, true)
        ) {
            return false
        }

        val commandNotificationDescriptor = commandCharacteristic.getDescriptor(UUIDs.descriptor)

        commandNotificationDescriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt.writeDescriptor(commandNotificationDescriptor)

        if (bluetoothCallback.get().isEmpty()) {
            return false
        }

        return true
    }

    private fun erase(gatt: BluetoothGatt, fileType: UByte): Boolean {
        // Done when the file does not exist or both response and status are SUCCESS;
        // the command is repeated as long as the response is SUCCESS.
        do {
            val content = bluetoothCallback.command(
                gatt,
                0x90u,
                FileTypes.getHash(fileType).asUByteArray(),
            )

            val responseCode = content.getOrNull(1)
            val errorStatus = content.getOrNull(2)

            // Byte 1 is the response code and byte 2 the error status; a SUCCESS response with any
            // other status sends the erase again, while any other response, or a reply too short
            // to hold byte 1, ends with false.
            if (responseCode == Response.ResponseCodes.FILE_DOES_NOT_EXIST.code ||
                responseCode == Response.ResponseCodes.SUCCESS.code && errorStatus == Response.ResponseCodes.SUCCESS.code
            ) {
                return true
            }
        } while (responseCode == Response.ResponseCodes.SUCCESS.code)

        return false
    }

    /**
     * Sends command 0x10 with no payload and returns the MTU, or 0 when the reply is not exactly 6
     * bytes or the value is outside 1 to 512; bytes 0xF4 and 0x01 give 500.
     */
    private fun queryMtu(gatt: BluetoothGatt): UInt {
        val content = bluetoothCallback.command(gatt, 0x10u)

        if (content.size != 6) {
            return 0u
        }

        // little-endian 16-bit value in bytes 4 and 5
        val mtu = content[4].toUInt() or (content[5].toUInt() shl 8)

        if (mtu in 1u..512u) {
            return mtu
        }

        return 0u
    }

    fun execute(
        macAddress: String,
        keyTable: FirmwareKeyTable,
        firmwareImage: FirmwareImage
    ): Boolean {
        // Without a connection this returns false with no cleanup, since there is no GATT to
        // close.
        val gatt = bluetoothHandover.wait() ?: return false
        try {
        // Emptied before the first command, so the get() check in enableNotifications reads only
        // what arrives in this run.
        bluetoothCallback.clear()

        if (!enableNotifications(gatt)) {
            logger.error("Enabling notifications for ble failed")

            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)

            return false
        }

        val mtu = queryMtu(gatt)

        val bluetoothFileTransferConfiguration = BluetoothFileTransferConfiguration(
            macAddress,
            gatt,
            mtu,
            bluetoothCallback,
            crc16Check,
            eventSending,
            logger
        )

        val bluetoothFileTransferFacilitator =
            BluetoothFileTransferFacilitator(bluetoothFileTransferConfiguration)

        // The facilitator already holds the MTU, but a 0 value stops here before any transfer uses
        // it.
        if (mtu == 0u) {
            logger.error("MTU query failed")

            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)

            return false
        }

        // The key table is erased and written before any command touches the firmware image.
        if (!this.erase(gatt, 0x08u)) { // key table
            logger.error("Key table erase failed")

            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)

            return false
        }

        if (!bluetoothFileTransferFacilitator.transfer(
                0x08u, // key table
                keyTable.bytes,
            )
        ) {
            logger.error("Key table upload failed")

            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)

            return false
        }

        if (!this.erase(gatt, 0x04u)) { // firmware image
            logger.error("Firmware image erase failed")

            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)

            return false
        }

        if (!bluetoothFileTransferFacilitator.transfer(
                0x04u, // firmware image
                firmwareImage.bytes
            )
        ) {
            logger.error("Firmware image upload failed")

            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)

            return false
        }

        // Only the firmware image is CRC-checked, and only after its upload completes.
        if (!crc16Check.check(
                bluetoothCallback,
                gatt,
                0x04u, // firmware image
                firmwareImage.bytes
            )
        ) {
            logger.error("Firmware image crc check failed")

            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)

            return false
        }

        logger.info("Firmware update transferred successfully")

        gatt.close()
        callbackContext.executeDisconnectionCallback(gatt.device.address)
        return true
        } catch (e: Exception) {
            // Repeats the cleanup for an exception from any step, then rethrows it to the caller.
            gatt.close()
            callbackContext.executeDisconnectionCallback(gatt.device.address)
            throw e
        }
    }
}
