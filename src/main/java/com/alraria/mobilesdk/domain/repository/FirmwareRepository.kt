/*
 * Declares saving, finding and deleting LockFirmware keyed by LockId; findByLockId returns a
 * nullable result.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.firmware.LockFirmware
import com.alraria.mobilesdk.domain.model.lock.LockId

interface FirmwareRepository {
    fun save(lockFirmware: LockFirmware)

    fun deleteByLockId(lockId: LockId)

    fun findByLockId(lockId: LockId): LockFirmware?
}
