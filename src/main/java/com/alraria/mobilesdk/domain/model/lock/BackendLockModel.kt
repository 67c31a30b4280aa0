package com.alraria.mobilesdk.domain.model.lock

/**
 * @param id The lock id
 * @param name The name of the lock
 * @param lockingDeviceSerialNumber The serial number of the locking device, or null if the lock does not have a serial number
 */
data class BackendLockModel(
    val id: LockId,
    val name: String,
    val lockingDeviceSerialNumber: String?
) {
    /**
     * Uses the same fields as equals; a null serial contributes 0.
     */
    override fun hashCode(): Int {
        return 31 * 31 * id.hashCode() + 31 * name.hashCode() + (lockingDeviceSerialNumber?.hashCode() ?: 0)
    }

    companion object
}
