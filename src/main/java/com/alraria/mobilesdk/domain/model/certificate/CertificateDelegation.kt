package com.alraria.mobilesdk.domain.model.certificate

import com.alraria.mobilesdk.domain.model.SignedChainValue
import java.time.OffsetDateTime
import java.util.UUID

/**
 * A delegation of a lock certificate, valid from start (inclusive) to end (exclusive).
 */
public data class CertificateDelegation(
    public val basePermissionId: UUID,
    public val start: OffsetDateTime,
    public val end: OffsetDateTime,
    public val delegation: SignedChainValue,
) {
    public val permissionSet: List<String>
        get() = delegation.getPermissions()

    public fun isValidAtTime(dateTime: OffsetDateTime): Boolean = !dateTime.isBefore(start) && dateTime.isBefore(end)
}
