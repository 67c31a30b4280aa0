/*
 * Holds a certificate that is still being issued on a lock, carrying only id, system, lock and
 * profile, with status fixed to ISSUING. Unlike IssuedCertificateModel it has no delegations,
 * signature, serial numbers or public key.
 */
package com.alraria.mobilesdk.domain.model.certificate

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import java.util.UUID

/**
 * Represents a certificate being issued on a lock.
 */
public class IssuingCertificateModel(
    override val id: UUID,
    override val systemId: SystemId,
    /**
     * Lock the certificate is being issued on.
     */
    public val lockId: LockId,
    /**
     * Profile containing the certificate rules.
     */
    public val profile: CertificateProfile,
) : LockCertificate {
    /**
     * Status of the certificate.
     */
    public val status: CertificateStatus = CertificateStatus.ISSUING

    /**
     * Compares exactly the four constructor properties, so an IssuedCertificateModel with the same
     * id never counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssuingCertificateModel) return false
        if (id != other.id) return false
        if (systemId != other.systemId) return false
        if (lockId != other.lockId) return false
        return profile == other.profile
    }

    /**
     * Uses the same property order as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + systemId.hashCode()
        result = result * 31 + lockId.hashCode()
        result = result * 31 + profile.hashCode()
        return result
    }

    override fun toString(): String =
        "IssuingCertificateModel(id=$id, systemId=$systemId, lockId=$lockId, profile=$profile)"

    public companion object
}
