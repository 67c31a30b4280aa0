/*
 * Holds a locking device's identifier and name, plus the ID and name of its owning system, as an
 * immutable value. Equality, hashing and the text form all use exactly these four fields, so two
 * instances built from equal values act as the same map key.
 */
package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.SystemId

public class UnclaimedLockingDevice(
    public val lockingDeviceId: LockId,
    public val name: String,
    public val systemId: SystemId,
    public val systemName: String,
) {

    /**
     * Folds the fields with multiplier 31, giving lockingDeviceId·31³ + name·31² + systemId·31 +
     * systemName, with Int overflow wrapping silently.
     */
    override fun hashCode(): Int {
        var result = lockingDeviceId.hashCode() * 31
        result = (name.hashCode() + result) * 31
        result = (systemId.hashCode() + result) * 31
        return systemName.hashCode() + result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnclaimedLockingDevice) return false

        if (lockingDeviceId != other.lockingDeviceId) return false
        if (name != other.name) return false
        if (systemId != other.systemId) return false
        if (systemName != other.systemName) return false

        return true
    }

    override fun toString(): String {
        return "UnclaimedLockingDevice(" +
                "lockingDeviceId=$lockingDeviceId, " +
                "name=$name, " +
                "systemId=$systemId, " +
                "systemName=$systemName)"
    }

    public companion object
}
