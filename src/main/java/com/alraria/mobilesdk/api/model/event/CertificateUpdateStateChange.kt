/*
 * Locking-device event reporting that a device's certificate update moved to a new state. The
 * state is a string such as a CertificateUpdateEvent constant, and no check limits it to those
 * values.
 */
package com.alraria.mobilesdk.api.model.event

import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress

@ConsistentCopyVisibility
data class CertificateUpdateStateChange internal constructor(
    override val macAddress: LockingDeviceMacAddress,
    override val newState: String,
) :
    LockingDeviceEvent {
    companion object {
        /**
         * The MAC address defaults to a random one, so only newState must be given.
         */
        fun new(
            macAddress: LockingDeviceMacAddress = LockingDeviceMacAddress.random(),
            newState: String,
        ) = CertificateUpdateStateChange(macAddress, newState)
    }
}
