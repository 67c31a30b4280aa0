/*
 * Passes signed CSRs between CsrRepository and the Room DAO. Models map to entities through the
 * imported toEntity and toModel helpers. The system id and certificate id go to the DAO as UUIDs,
 * not strings.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.CsrDao
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.adapter.persistence.room.toModel
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel
import com.alraria.mobilesdk.domain.repository.CsrRepository
import java.util.UUID

class CsrPersistenceAdapter(
    private val csrDao: CsrDao
) : CsrRepository {
    override fun delete(csr: SignedCsrModel) {
        csrDao.delete(csr.toEntity())
    }

    override fun deleteBySystemId(systemId: SystemId) {
        csrDao.deleteBySystemId(systemId.id)
    }

    override fun load(certificateId: UUID): SignedCsrModel? {
        // Null when no CSR has this certificate id.
        return csrDao.load(certificateId)?.toModel()
    }

    override fun save(csr: SignedCsrModel) {
        csrDao.insert(csr.toEntity())
    }
}
