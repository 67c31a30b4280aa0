/*
 * Shared shape of these events: a device address plus its new state string.
 */
package com.alraria.mobilesdk.api.model.event

import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress

interface LockingDeviceEvent {
    val macAddress: LockingDeviceMacAddress
    val newState: String
}
