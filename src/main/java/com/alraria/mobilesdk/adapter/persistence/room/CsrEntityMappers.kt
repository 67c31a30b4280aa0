/*
 * Converts between the SignedCsrModel domain value and CsrEntity, unwrapping SystemId to its UUID
 * for storage and wrapping it again on load. JvmName makes Java callers see these functions in
 * class CsrEntityKt.
 */
@file:JvmName("CsrEntityKt")

package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel

fun SignedCsrModel.toEntity(): CsrEntity {
    return CsrEntity(this.certificateId, this.systemId.id, this.csr, this.signature)
}

fun CsrEntity.toModel(): SignedCsrModel {
    return SignedCsrModel(
        this.certificateId, SystemId(this.systemId), this.csr, this.signature
    )
}
