/*
 * Pairs a lock id with a firmware blob.
 */
package com.alraria.mobilesdk.domain.model.firmware

import com.alraria.mobilesdk.domain.model.lock.LockId

data class LockFirmware(
    val lockId: LockId,
    val firmwareBlob: FirmwareBlob
) {

    companion object
}
