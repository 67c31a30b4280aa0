/*
 * Declares how lock certificates are saved in batches, looked up by lock, and removed singly or
 * for a whole system.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate
import com.alraria.mobilesdk.domain.model.lock.LockId

/**
 * Repository for handling persistence of certificates for locking devices.
 */
interface LockingDeviceCertificateRepository {

    fun save(certificates: List<LockCertificate>)

    /**
     * The result is nullable, so callers must handle a lock that has no stored certificate.
     */
    fun loadByLockId(lockId: LockId): LockCertificate?

    fun delete(certificate: LockCertificate)

    fun deleteBySystemId(systemId: SystemId)
}
