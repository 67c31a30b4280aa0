/*
 * Holds a discovered device of unknown kind, known only by its MAC address, which the companion
 * factory creates with a random address by default.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

@ConsistentCopyVisibility
data class DiscoveredUnknownLockingDevice internal constructor(override val macAddress: LockingDeviceMacAddress) : DiscoveredLockingDevice {
    companion object {
        fun new(
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random()
        ): DiscoveredUnknownLockingDevice =
            DiscoveredUnknownLockingDevice(macAddress)
    }
}
