/*
 * Keeps a lock certificate at any stage as one LockCertificate row and converts it back to the
 * domain model for that stage. The status column decides which model toModel builds and which
 * nullable columns must hold values; the other columns are ignored. Stage-specific columns are
 * declared var and default to null.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.Certificate
import com.alraria.mobilesdk.domain.model.certificate.CertificateProfile
import com.alraria.mobilesdk.domain.model.certificate.CertificateRequestDetails
import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber
import com.alraria.mobilesdk.domain.model.certificate.CertificateStatus
import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.IssuingCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate
import com.alraria.mobilesdk.domain.model.lock.LockId
import java.util.UUID

@Entity(tableName = "LockCertificate")
data class LockCertificateEntity(
    @PrimaryKey
    val id: UUID,
    val systemId: UUID,
    val lockId: UUID,
    val profile: CertificateProfile,
    val status: CertificateStatus,
    val delegations: List<CertificateDelegationEntity>? = null,
    var certificate: Certificate? = null,
    var certificateRequestDetails: CertificateRequestDetails? = null,
    var signature: Signature? = null,
    var serialNumber: CertificateSerialNumber? = null,
    var matchingCurrentCertificateSerialNumber: CertificateSerialNumber? = null,
    var publicKey: PublicKey? = null
) {
    /**
     * A column that the chosen status needs but that holds null makes its !! throw a
     * NullPointerException; for example, an ISSUED row without publicKey fails instead of
     * producing a model.
     */
    fun toModel(): LockCertificate {
        // The when has no else branch, so these three cases cover every CertificateStatus value.
        return when (status) {
            // AWAITING_CSR needs delegations, signature, certificateRequestDetails and
            // matchingCurrentCertificateSerialNumber; each delegation entity is converted with its
            // own toModel.
            CertificateStatus.AWAITING_CSR ->
                AwaitingCsrModel(
                    id = this.id,
                    systemId = SystemId(this.systemId),
                    lockId = LockId(this.lockId),
                    profile = this.profile,
                    delegations = delegations!!.map { it.toModel() },
                    signature = signature !!,
                    certificateRequestDetails = certificateRequestDetails !!,
                    matchingCurrentCertificateSerialNumber = matchingCurrentCertificateSerialNumber !!,
                )

            // An ISSUING row needs only its identity columns; delegations, signature and the other
            // optional columns are not read.
            CertificateStatus.ISSUING ->
                IssuingCertificateModel(
                    id = this.id,
                    systemId = SystemId(this.systemId),
                    lockId = LockId(this.lockId),
                    profile = this.profile,
                )

            // ISSUED needs delegations, signature, certificate, serialNumber,
            // matchingCurrentCertificateSerialNumber and publicKey; certificateRequestDetails is
            // not read.
            CertificateStatus.ISSUED ->
                IssuedCertificateModel(
                    id = this.id,
                    systemId = SystemId(this.systemId),
                    lockId = LockId(this.lockId),
                    profile = this.profile,
                    delegations = delegations!!.map { it.toModel() },
                    signature = signature !!,
                    certificate = certificate !!,
                    serialNumber = serialNumber !!,
                    matchingCurrentCertificateSerialNumber = matchingCurrentCertificateSerialNumber !!,
                    publicKey = publicKey !!
                )
        }
    }

    /**
     * Even with no members, the companion lets extension functions be declared on
     * LockCertificateEntity.Companion.
     */
    companion object
}
