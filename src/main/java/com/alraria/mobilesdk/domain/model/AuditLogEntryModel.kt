/*
 * Holds one signed, encoded audit log entry from a lock. Equality and hashing are overridden so
 * that the encoded bytes are compared by content.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.lock.LockId
import java.util.UUID

public data class AuditLogEntryModel(
    val entryId: UUID,
    val lockId: LockId?,
    val lockOperationalPublicKey: PublicKey,
    val encoded: ByteArray,
    val signature: Signature,
    val version: Int,
) {
    /**
     * The generated data-class equals would compare the encoded array by reference, so two entries
     * with separate but byte-identical arrays would differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AuditLogEntryModel

        if (entryId != other.entryId) return false
        if (lockId != other.lockId) return false
        if (lockOperationalPublicKey != other.lockOperationalPublicKey) return false
        if (!encoded.contentEquals(other.encoded)) return false
        if (signature != other.signature) return false
        return version == other.version
    }

    /**
     * Mirrors equals so that equal entries hash equally, and a null lockId contributes 0.
     */
    override fun hashCode(): Int {
        var result = entryId.hashCode()
        result = 31 * result + (lockId?.hashCode() ?: 0)
        result = 31 * result + lockOperationalPublicKey.hashCode()
        result = 31 * result + encoded.contentHashCode()
        result = 31 * result + signature.hashCode()
        result = 31 * result + version
        return result
    }

    public companion object
}
