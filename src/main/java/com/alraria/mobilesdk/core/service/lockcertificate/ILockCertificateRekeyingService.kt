package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.domain.model.lock.ConnectedLockModel
import com.alraria.mobilesdk.domain.model.lock.LockId

/**
 * Failures come back only as false, with no reason for the caller.
 */
internal interface ILockCertificateRekeyingService {
    /**
     * Handles the lock certificate re-key process.
     *
     * @return true if the re-key was successful, false otherwise.
     */
    fun handleLockCertificateRekey(
        lockId: LockId,
        connectedLock: ConnectedLockModel
    ): Boolean
}
