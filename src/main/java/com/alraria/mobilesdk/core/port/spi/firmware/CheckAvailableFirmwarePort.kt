/*
 * Single-method port that reports which firmware version is available for a locking device, given
 * its system and its current firmware and hardware versions.
 */
package com.alraria.mobilesdk.core.port.spi.firmware

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.firmware.FirmwareVersion
import com.alraria.mobilesdk.domain.model.firmware.HardwareVersion

fun interface CheckAvailableFirmwarePort {
    fun checkAvailableFirmwareForLockingDevice(
        systemId: SystemId,
        currentLockingDeviceFirmwareVersion: FirmwareVersion,
        lockingDeviceHardwareVersion: HardwareVersion
    ): Result<FirmwareVersion>
}
