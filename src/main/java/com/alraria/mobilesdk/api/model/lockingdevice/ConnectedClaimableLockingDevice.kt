/*
 * Connected claimable device whose constructor, and through ConsistentCopyVisibility its copy, are
 * internal, so other modules create it via new.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

@ConsistentCopyVisibility
data class ConnectedClaimableLockingDevice internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val type: String,
) : ConnectedLockingDevice {
    companion object {
        /**
         * With no arguments it gets a random MAC address and the PADLOCK type.
         */
        fun new(
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
            type: String = "PADLOCK"
        ): ConnectedClaimableLockingDevice = ConnectedClaimableLockingDevice(macAddress, type)
    }
}
