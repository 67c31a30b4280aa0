/*
 * Certificate record still waiting for the lock's CSR. It holds the request details, signature,
 * delegations and the serial number of the matching current certificate. getValidDelegation
 * returns the first delegation in list order that is valid at the given time, or null when none
 * is.
 */
package com.alraria.mobilesdk.domain.model.certificate

import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Represents a certificate waiting for the lock's CSR.
 */
public data class AwaitingCsrModel(
    override val id: UUID,
    override val systemId: SystemId,
    public val lockId: LockId,
    public val profile: CertificateProfile,
    public val delegations: List<CertificateDelegation>,
    public val signature: Signature,
    public val certificateRequestDetails: CertificateRequestDetails,
    public val matchingCurrentCertificateSerialNumber: CertificateSerialNumber,
) : LockCertificate {
    /**
     * Set to the same value for every instance and not a constructor parameter, so it is left out
     * of equals, hashCode, copy and toString.
     */
    public val status: CertificateStatus = CertificateStatus.AWAITING_CSR

    /**
     * Delegation valid at the provided date, if any.
     */
    public fun getValidDelegation(dateTime: OffsetDateTime): CertificateDelegation? =
        delegations.find { it.isValidAtTime(dateTime) }
}
