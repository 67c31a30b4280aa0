/*
 * Pairs a system id with a lock id, with equality, hashing and text over both fields, so two
 * instances with equal ids compare equal.
 */
package com.alraria.mobilesdk.adapter.android.workmanager

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId

internal class LockSystemInfo(
    val systemId: SystemId,
    val lockId: LockId
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockSystemInfo) return false

        if (systemId != other.systemId) return false
        if (lockId != other.lockId) return false

        return true
    }

    /**
     * Combines both hashes with a multiplier of 31, so equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = systemId.hashCode()
        result = 31 * result + lockId.hashCode()
        return result
    }

    override fun toString(): String {
        return "LockSystemInfo(systemId=$systemId, lockId=$lockId)"
    }
}
