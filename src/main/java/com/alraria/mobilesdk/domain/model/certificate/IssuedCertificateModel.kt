/*
 * Holds a certificate issued on a lock as an immutable value: its lock, profile, delegations,
 * signature, full certificate, serial numbers and public key, with status fixed to ISSUED.
 * Equality and hashing use all ten constructor properties but not status, which is the same
 * constant for every instance. getValidDelegation scans the delegations in list order and returns
 * the first one that accepts the given date, or null.
 */
package com.alraria.mobilesdk.domain.model.certificate

import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Represents a certificate issued on a lock.
 */
public class IssuedCertificateModel(
    override val id: UUID,
    override val systemId: SystemId,
    /**
     * Lock the certificate was issued on.
     */
    public val lockId: LockId,
    /**
     * Profile containing the certificate rules.
     */
    public val profile: CertificateProfile,
    /**
     * Certificate delegations.
     */
    public val delegations: List<CertificateDelegation>,
    /**
     * Certificate signature.
     */
    public val signature: Signature,
    /**
     * Whole certificate, as issued on a lock.
     */
    public val certificate: Certificate,
    /**
     * Certificate serial number.
     */
    public val serialNumber: CertificateSerialNumber,
    /**
     * Certificate serial number matching the current certificate of a lock.
     */
    public val matchingCurrentCertificateSerialNumber: CertificateSerialNumber,
    /**
     * Certificate public key.
     */
    public val publicKey: PublicKey,
) : LockCertificate {
    /**
     * Status of the certificate.
     */
    public val status: CertificateStatus = CertificateStatus.ISSUED

    /**
     * Delegation valid at the provided date, if any.
     */
    public fun getValidDelegation(dateTime: OffsetDateTime): CertificateDelegation? {
        // find stops at the first match, so if several delegations are valid at the same moment
        // the earliest in the list wins; an empty list or no match gives null.
        return delegations.find { certificateDelegation ->
            certificateDelegation.isValidAtTime(dateTime)
        }
    }

    /**
     * Only another IssuedCertificateModel can be equal, so an IssuingCertificateModel with the
     * same id and systemId never is; delegations compare by List equality, meaning the same
     * elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssuedCertificateModel) return false
        if (id != other.id) return false
        if (systemId != other.systemId) return false
        if (lockId != other.lockId) return false
        if (profile != other.profile) return false
        if (delegations != other.delegations) return false
        if (signature != other.signature) return false
        if (certificate != other.certificate) return false
        if (serialNumber != other.serialNumber) return false
        if (matchingCurrentCertificateSerialNumber != other.matchingCurrentCertificateSerialNumber) return false
        if (publicKey != other.publicKey) return false
        return true
    }

    /**
     * Folds the same ten properties in the same order as equals with the usual multiplier of 31,
     * so equal instances hash alike; Int overflow just wraps. Adding a property to one of the two
     * methods needs the same change in the other.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + systemId.hashCode()
        result = result * 31 + lockId.hashCode()
        result = result * 31 + profile.hashCode()
        result = result * 31 + delegations.hashCode()
        result = result * 31 + signature.hashCode()
        result = result * 31 + certificate.hashCode()
        result = result * 31 + serialNumber.hashCode()
        result = result * 31 + matchingCurrentCertificateSerialNumber.hashCode()
        result = result * 31 + publicKey.hashCode()
        return result
    }

    /**
     * Nested values such as delegations, certificate and publicKey are rendered through their own
     * toString, so the output is only as detailed as those are.
     */
    override fun toString(): String =
        "IssuedCertificateModel(id=$id, systemId=$systemId, lockId=$lockId, profile=$profile, " +
            "delegations=$delegations, signature=$signature, certificate=$certificate, " +
            "serialNumber=$serialNumber, matchingCurrentCertificateSerialNumber=" +
            "$matchingCurrentCertificateSerialNumber, publicKey=$publicKey)"

    /**
     * Declared empty, so extension functions can still be attached to the companion.
     */
    public companion object
}
