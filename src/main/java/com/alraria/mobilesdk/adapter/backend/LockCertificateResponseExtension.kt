/*
 * Converts backend lock-certificate responses and their delegations into domain models. The status
 * selects the model, and each model takes only the fields it needs. The issuing model has just ids
 * and profile. The awaiting-CSR model adds delegations, signature, request details and the
 * matching serial. The issued model further decodes the certificate, its serial number and its
 * public key. Signature, request details and certificate arrive as Base64 strings, while serial
 * numbers and delegation values arrive as hex.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.Certificate
import com.alraria.mobilesdk.domain.model.certificate.CertificateDelegation
import com.alraria.mobilesdk.domain.model.certificate.CertificateProfile
import com.alraria.mobilesdk.domain.model.certificate.CertificateRequestDetails
import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber
import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.IssuingCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate
import com.alraria.mobilesdk.domain.model.certificate.getPublicKeyFromCertificate
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.platform.client.model.LockCertificateDelegation
import com.alraria.platform.client.model.LockCertificateResponse
import com.alraria.platform.client.model.LockCertificateStatus
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.Hex

/**
 * Maps the returned LockCertificateResponse to the appropriate domain model certificate based on
 * the status of the certificate Response. Will return a AwaitingCsrModel, IssuingCertificateModel
 * or IssuedCertificateModel; any other status throws an IllegalArgumentException.
 */
fun LockCertificateResponse.toModel(): LockCertificate {
    // Any profile other than oPERATIONAL maps to MANUFACTURING.
    val isOperationalProfile = this.profile == LockCertificateResponse.Profile.oPERATIONAL
    val certificateProfile = if (isOperationalProfile) CertificateProfile.OPERATIONAL else CertificateProfile.MANUFACTURING
    // A null delegation list becomes an empty list, so the models are always given a list.
    val delegations = this.delegations?.map { it.toModelDelegation() } ?: listOf()

    return when (this.status) {
        LockCertificateStatus.aWAITINGCSR -> AwaitingCsrModel(
            id = this.id,
            systemId = SystemId(this.systemId),
            lockId = LockId(this.lockId),
            profile = certificateProfile,
            delegations = delegations,
            signature = Signature(Base64.decode(this.signature)),
            certificateRequestDetails = CertificateRequestDetails(Base64.decode(this.certificateRequestDetails)),
            matchingCurrentCertificateSerialNumber = CertificateSerialNumber(Hex.decode(this.matchingCurrentCertificateSerialNumber))
        )
        // Only ids and profile are mapped here: no signature, delegations or serial numbers are
        // decoded for this status.
        LockCertificateStatus.iSSUING -> IssuingCertificateModel(
            id = this.id,
            systemId = SystemId(this.systemId),
            lockId = LockId(this.lockId),
            profile = certificateProfile
        )
        LockCertificateStatus.iSSUED -> {
            // Decoded before building the model because the public key is extracted from these
            // bytes.
            val certificate = Certificate(Base64.decode(this.certificate))
            val subjectPublicKey: PublicKey = getPublicKeyFromCertificate(certificate)
            IssuedCertificateModel(
                id = this.id,
                systemId = SystemId(this.systemId),
                lockId = LockId(this.lockId),
                profile = certificateProfile,
                delegations = delegations,
                signature = Signature(Base64.decode(this.signature)),
                certificate = certificate,
                serialNumber = CertificateSerialNumber(Hex.decode(this.serialNumber)),
                matchingCurrentCertificateSerialNumber = CertificateSerialNumber(Hex.decode(this.matchingCurrentCertificateSerialNumber)),
                publicKey = subjectPublicKey
            )
        }
        else -> throw IllegalArgumentException("Unsupported lock certificate status: ${this.status}")
    }
}

/**
 * Copies the base permission id and the start and end values unchanged, and hex-decodes the
 * delegation string into a SignedChainValue.
 */
fun LockCertificateDelegation.toModelDelegation() = CertificateDelegation(
    basePermissionId = this.basePermissionId,
    start = this.start,
    end = this.end,
    delegation = SignedChainValue(Hex.decode(this.delegation))
)
