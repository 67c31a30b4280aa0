/*
 * Sealed, so implementers must live in this module and package; adds a MAC address to
 * PublicKeyBytesAware.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

sealed interface ConnectableLockingDevice : PublicKeyBytesAware {
    val macAddress: LockingDeviceMacAddress
}
