/*
 * Describes a device not yet claimed, holding its id and name and the id and name of its system.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

import java.util.UUID

@ConsistentCopyVisibility
data class UnclaimedLockingDevice internal constructor(
    val lockingDeviceId: UUID,
    val name: String,
    val systemId: UUID,
    val systemName: String
) {
    companion object {
        /**
         * Every argument has a default, so calling new() alone gives fresh random ids and fixed
         * placeholder names.
         */
        fun new(
            lockingDeviceId: UUID = UUID.randomUUID(),
            name: String = "Unclaimed Locking Device",
            systemId: UUID = UUID.randomUUID(),
            systemName: String = "Default System"
        ) = UnclaimedLockingDevice(
            lockingDeviceId,
            name,
            systemId,
            systemName
        )
    }
}
