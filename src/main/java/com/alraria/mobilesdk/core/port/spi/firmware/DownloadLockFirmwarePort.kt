/*
 * Single-method port that downloads the firmware for one lock, chosen by lock, system, firmware
 * version and hardware version.
 */
package com.alraria.mobilesdk.core.port.spi.firmware

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.firmware.FirmwareVersion
import com.alraria.mobilesdk.domain.model.firmware.HardwareVersion
import com.alraria.mobilesdk.domain.model.firmware.LockFirmware
import com.alraria.mobilesdk.domain.model.lock.LockId

/**
 * As a fun interface, it can be implemented directly by a lambda.
 */
fun interface DownloadLockFirmwarePort {

    fun download(
        lockId: LockId,
        systemId: SystemId,
        firmwareVersion: FirmwareVersion,
        hardwareVersion: HardwareVersion
    ): Result<LockFirmware>
}
