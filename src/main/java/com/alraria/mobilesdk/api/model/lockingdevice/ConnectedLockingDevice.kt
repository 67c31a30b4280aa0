/*
 * Minimal view of a connected device: its MAC address and a type string.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

interface ConnectedLockingDevice {
    val macAddress: LockingDeviceMacAddress
    val type: String
}
