/*
 * Room entity for one signed CSR row in the Csr table, keyed by certificateId, with equals,
 * hashCode and toString built from all four columns.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.certificate.Csr
import java.util.UUID

@Entity(tableName = "Csr")
class CsrEntity (
    certificateId: UUID,
    systemId: UUID,
    csr: Csr,
    signature: Signature
) {
    /**
     * As the primary key, this allows one CSR per certificate id; a second insert with the same id
     * fails in CsrDao.insert.
     */
    @PrimaryKey
    val certificateId: UUID = certificateId

    @ColumnInfo(name = "systemId")
    val systemId: UUID = systemId

    @ColumnInfo(name = "csr")
    val csr: Csr = csr

    @ColumnInfo(name = "signature")
    val signature: Signature = signature

    /**
     * Compares every column and relies on the equals of Csr and Signature. The is check lets a
     * subclass instance compare equal, unlike the exact class check in
     * CertificateDelegationEntity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CsrEntity) return false

        if (certificateId != other.certificateId) return false
        if (systemId != other.systemId) return false
        if (csr != other.csr) return false
        if (signature != other.signature) return false

        return true
    }

    /**
     * Combines the same four fields as equals with factor 31, so equal entities hash alike.
     */
    override fun hashCode(): Int {
        var result = certificateId.hashCode()
        result = 31 * result + systemId.hashCode()
        result = 31 * result + csr.hashCode()
        result = 31 * result + signature.hashCode()
        return result
    }

    override fun toString(): String {
        return "CsrEntity(certificateId=$certificateId, systemId=$systemId, csr=$csr, signature=$signature)"
    }
}
