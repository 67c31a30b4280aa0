/*
 * Converts a domain access record into the public Access model: wrapped ids become their raw id,
 * the public key becomes its encoded form, and permissions become their names. The device type is
 * not stored and is instead derived from the lock serial number.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.model.access.Access
import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.PermissionModel

internal fun AccessModel.toAccess(): Access {
    return Access(
        lockId.id,
        lockName,
        lockSerialNumber.toLockingDeviceType(),
        systemId.id,
        systemName,
        publicKey.encoded,
        start,
        end,
        permissions
            .map { permission ->
                permission.toApiPermission()
            })
}

private fun PermissionModel.toApiPermission() = when (this) {
    PermissionModel.OPEN -> "OPEN"
    PermissionModel.UPDATE_FIRMWARE -> "UPDATE_FIRMWARE"
    PermissionModel.UPDATE_TIME -> "UPDATE_TIME"
}

// The device type is encoded in the two characters following the leading "B" of the serial number
private fun String.toLockingDeviceType(): String = when {
    // Serials shorter than seven characters give UNKNOWN even though only indices 1 and 2 are
    // read, e.g. "BPL1234" gives PADLOCK but "BPL12" gives UNKNOWN.
    length < 7 || !startsWith("B") -> "UNKNOWN"
    else -> when (this.subSequence(1, 3)) {
        "PL" -> "PADLOCK"
        "CT" -> "CONTROLLER"
        "KD", "KB" -> "KEY_DEPOSIT"
        "SH", "SP" -> "SWING_HANDLE"
        else -> "UNKNOWN"
    }
}
