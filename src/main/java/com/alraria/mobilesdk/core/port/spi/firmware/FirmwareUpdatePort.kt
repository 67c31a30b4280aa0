/*
 * Pushes a LockFirmware image to the device with the given MAC address and returns a String.
 */
package com.alraria.mobilesdk.core.port.spi.firmware

import com.alraria.mobilesdk.domain.model.firmware.LockFirmware

fun interface FirmwareUpdatePort {
    fun update(macAddress: String, lockFirmware: LockFirmware): String
}
