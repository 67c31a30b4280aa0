/*
 * Declares persistence of SignedCsrModel values; load looks one up by certificate UUID and may
 * return null, and deletion works per CSR or per system.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel
import java.util.UUID

interface CsrRepository {
    fun save(csr: SignedCsrModel)

    fun load(certificateId: UUID): SignedCsrModel?

    fun delete(csr: SignedCsrModel)

    fun deleteBySystemId(systemId: SystemId)
}
