/*
 * Implements the firmware update port by running the routine on the lock's key table and firmware
 * image and turning the outcome into a status string. A false result from the routine and any
 * thrown Exception both yield "Failed", logged as a warning and an error respectively. Only a true
 * result yields "Success".
 */
package com.alraria.mobilesdk.adapter.mobilekeys.firmware

import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareUpdatePort
import com.alraria.mobilesdk.domain.model.firmware.LockFirmware
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

class FirmwareUpdateAdapter(private val firmwareUpdateRoutine: FirmwareUpdateRoutine) :
    FirmwareUpdatePort {

    private val logger: IMobileSdkLogger = MobileSdkLogger(FirmwareUpdateAdapter::class.java)

    override fun update(macAddress: String, lockFirmware: LockFirmware): String {
        logger.info("Firmware update starting for lock address `${macAddress}` to firmware version `${lockFirmware.firmwareBlob.firmwareVersion}`")

        return try {
            val firmwareBlob = lockFirmware.firmwareBlob

            // Only the key table and firmware image from the blob are passed. The lockId and
            // version are used for logging alone.
            if (firmwareUpdateRoutine.execute(
                    macAddress,
                    firmwareBlob.keytable,
                    firmwareBlob.firmwareImage
                )
            ) {
                val lockId = lockFirmware.lockId
                val newVersion = firmwareBlob.firmwareVersion

                logger.info("Lock `${lockId}` firmware upgraded to version `${newVersion}`")

                "Success"
            } else {
                logger.warning("Firmware update routine execution failed")

                "Failed"
            }
        } catch (e: Exception) {
            logger.error("Firmware update failed", e)

            "Failed"
        }
    }
}
