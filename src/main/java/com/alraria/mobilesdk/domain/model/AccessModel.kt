/*
 * Describes one access grant to a lock within a system: the signed chain, public key and
 * permissions, plus the time window in which they apply.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.lock.LockId
import java.time.OffsetDateTime
import java.util.UUID

@ConsistentCopyVisibility
public data class AccessModel(
    val lockId: LockId,
    val systemId: SystemId,
    val systemName: String,
    val lockName: String,
    val lockSerialNumber: String,
    val signedChain: SignedChainValue,
    val publicKey: PublicKey,
    val start: OffsetDateTime,
    val end: OffsetDateTime,
    val permissionId: UUID,
    val permissions: List<PermissionModel>,
) {
    /**
     * Both bounds are inclusive, so a date equal to start or to end is valid, while one a second
     * past end is not.
     */
    public fun isValidAccessTime(date: OffsetDateTime): Boolean {
        return (date <= end) && (date >= start)
    }

    public companion object
}
