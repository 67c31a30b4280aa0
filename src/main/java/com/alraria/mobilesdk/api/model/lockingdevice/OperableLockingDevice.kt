/*
 * Sealed interface for the data an operable device reports: versions, MAC address, time, and
 * initial states as plain strings, plus public key bytes from PublicKeyBytesAware.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

sealed interface OperableLockingDevice : PublicKeyBytesAware {
    val batteryLevel: String
    val firmwareVersion: LockingDeviceFirmwareVersion
    val hardwareVersion: LockingDeviceHardwareVersion
    val initialErrorState: String
    val initialHandleState: String
    val initialLockState: String
    val initialOverrideState: String
    val macAddress: LockingDeviceMacAddress
    val time: Long
}
