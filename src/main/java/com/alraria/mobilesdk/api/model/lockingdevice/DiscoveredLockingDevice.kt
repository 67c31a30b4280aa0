/*
 * Minimal contract for a discovered device: only its MAC address.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

interface DiscoveredLockingDevice {
    val macAddress: LockingDeviceMacAddress
}
