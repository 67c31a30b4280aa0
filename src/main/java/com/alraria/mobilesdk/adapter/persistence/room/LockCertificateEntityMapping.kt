/*
 * Converts domain lock certificates and their delegations into this package's Room entities. The
 * system and lock ids are unwrapped to their raw id values, delegation start and end times become
 * strings via toString, and each delegation keeps its raw bytes.
 */
@file:JvmName("LockCertificateEntityKt")

package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.CertificateDelegation
import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.IssuingCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate

/**
 * The when has no else branch, so it must cover each LockCertificate subtype, and a new subtype
 * will not compile until it gets a branch. Each branch sets only the columns its state carries:
 * awaiting-CSR rows keep request details and signature, issued rows keep certificate, serial
 * number and public key, and an IssuingCertificateModel keeps just id, system, lock, profile and
 * status. Every field a branch leaves out takes the entity's constructor default.
 */
fun LockCertificate.toEntity(): LockCertificateEntity =
    when (this) {
        is AwaitingCsrModel -> LockCertificateEntity(
            id = id,
            systemId = systemId.id,
            lockId = lockId.id,
            profile = profile,
            status = status,
            delegations = delegations.map { it.toEntity() },
            certificateRequestDetails = certificateRequestDetails,
            signature = signature,
            matchingCurrentCertificateSerialNumber = matchingCurrentCertificateSerialNumber,
        )

        is IssuedCertificateModel -> LockCertificateEntity(
            id = id,
            systemId = systemId.id,
            lockId = lockId.id,
            profile = profile,
            status = status,
            certificate = certificate,
            delegations = delegations.map { it.toEntity() },
            signature = signature,
            serialNumber = serialNumber,
            publicKey = publicKey,
            matchingCurrentCertificateSerialNumber = matchingCurrentCertificateSerialNumber,
        )

        is IssuingCertificateModel -> LockCertificateEntity(
            id = id,
            systemId = systemId.id,
            lockId = lockId.id,
            profile = profile,
            status = status,
        )
    }

// Constructor order: permission id, end, start, delegation bytes
fun CertificateDelegation.toEntity() = CertificateDelegationEntity(
    basePermissionId,
    end.toString(),
    start.toString(),
    delegation.bytes,
)
