/*
 * Stores lock certificates for LockingDeviceCertificateRepository through the Room DAO, mapping
 * each model with the imported toEntity. Reads are by lock id, and deletes are by certificate or
 * by system id.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.LockCertificateDao
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository

class LockCertificatePersistenceAdapter(private val lockCertificateDao: LockCertificateDao) :
    LockingDeviceCertificateRepository {

    override fun delete(certificate: LockCertificate) {
        lockCertificateDao.delete(certificate.toEntity())
    }

    override fun deleteBySystemId(systemId: SystemId) {
        lockCertificateDao.deleteBySystemId(systemId.id)
    }

    override fun loadByLockId(lockId: LockId): LockCertificate? {
        // Null when the lock has no stored certificate.
        return lockCertificateDao.load(lockId.id)?.toModel()
    }

    override fun save(certificates: List<LockCertificate>) {
        // Inserts the whole list in one DAO call, so an empty list writes nothing.
        lockCertificateDao.insert(certificates.map { it.toEntity() })
    }

}
