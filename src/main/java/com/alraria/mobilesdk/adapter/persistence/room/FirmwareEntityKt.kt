/*
 * Flattens a LockFirmware into a FirmwareEntity, taking the lock's UUID, both version strings and
 * the raw bytes of its key table and image.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.firmware.LockFirmware

internal fun LockFirmware.toEntity() = FirmwareEntity(
    lockId = this.lockId.id,
    firmwareVersion = this.firmwareBlob.firmwareVersion.semanticVersionString,
    hardwareVersion = this.firmwareBlob.hardwareVersion.versionString,
    keyTable = this.firmwareBlob.keytable.bytes,
    firmwareImage = this.firmwareBlob.firmwareImage.bytes,
)
