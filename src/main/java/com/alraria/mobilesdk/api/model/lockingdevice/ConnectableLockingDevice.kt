package com.alraria.mobilesdk.api.model.lockingdevice

/**
 * Adds a MAC address to the PublicKeyBytesAware contract.
 */
interface ConnectableLockingDevice : PublicKeyBytesAware {
    val macAddress: LockingDeviceMacAddress
}
