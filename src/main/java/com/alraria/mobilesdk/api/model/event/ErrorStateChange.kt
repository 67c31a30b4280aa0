/*
 * Locking-device event reporting a change in a device's error state. It is built through new
 * because the constructor and copy are internal.
 */
package com.alraria.mobilesdk.api.model.event

import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress

@ConsistentCopyVisibility
data class ErrorStateChange internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val newState: String,
) :
    LockingDeviceEvent {
    companion object {
        /**
         * newState accepts any string, and the MAC address defaults to a random address.
         */
        fun new(
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
            newState: String,
        ) = ErrorStateChange(macAddress, newState)
    }
}
