/*
 * Holds a lock's sequence number for a system together with its signature bytes, with equality
 * defined by content.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.lock.LockId

data class SequenceModel(val lockId: LockId, val systemId: SystemId, val number: Int, val signature: ByteArray) {

    companion object {}

    /**
     * Arrays compare by identity by default, so signature is compared by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SequenceModel

        if (lockId != other.lockId) return false
        if (systemId != other.systemId) return false
        if (number != other.number) return false
        if (!signature.contentEquals(other.signature)) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier and hashes signature contents, keeping
     * hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = lockId.hashCode()
        result = 31 * result + systemId.hashCode()
        result = 31 * result + number
        result = 31 * result + signature.contentHashCode()
        return result
    }
}
