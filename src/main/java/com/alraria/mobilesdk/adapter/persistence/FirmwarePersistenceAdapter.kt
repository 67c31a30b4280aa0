/*
 * Stores one firmware package per lock for FirmwareRepository through the Room DAO. Lock ids reach
 * the DAO as their raw id value. Saved models are mapped with the imported toEntity. Loaded rows
 * are rebuilt by the toModel extension below, so a change to the entity's columns needs both
 * mappings updated.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.FirmwareDao
import com.alraria.mobilesdk.adapter.persistence.room.FirmwareEntity
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.domain.model.firmware.FirmwareBlob
import com.alraria.mobilesdk.domain.model.firmware.FirmwareImage
import com.alraria.mobilesdk.domain.model.firmware.FirmwareKeyTable
import com.alraria.mobilesdk.domain.model.firmware.FirmwareVersion
import com.alraria.mobilesdk.domain.model.firmware.HardwareVersion
import com.alraria.mobilesdk.domain.model.firmware.LockFirmware
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.toLockId
import com.alraria.mobilesdk.domain.repository.FirmwareRepository

class FirmwarePersistenceAdapter(private val firmwareDao: FirmwareDao) : FirmwareRepository {
    override fun deleteByLockId(lockId: LockId) {
        firmwareDao.deleteByLockId(lockId.id)
    }

    override fun findByLockId(lockId: LockId): LockFirmware? {
        // Null when no firmware is stored for this lock.
        return firmwareDao.fetch(lockId.id)?.toModel()
    }

    override fun save(lockFirmware: LockFirmware) {
        firmwareDao.insert(lockFirmware.toEntity())
    }
}

/**
 * Wraps each raw column in its domain type, then groups version, hardware version, image and key
 * table into a FirmwareBlob tied to the lock id.
 */
fun FirmwareEntity.toModel(): LockFirmware {
    val lockId = lockId.toLockId()
    val version = FirmwareVersion(firmwareVersion)
    val hwVer = HardwareVersion(hardwareVersion)
    val keyTable = FirmwareKeyTable(keyTable)
    val image = FirmwareImage(firmwareImage)
    val firmwareBlob = FirmwareBlob(version, hwVer, image, keyTable)
    return LockFirmware(lockId, firmwareBlob)
}
