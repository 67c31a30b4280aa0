/*
 * Turns a discovered device into its connected counterpart once the lock's info has been read.
 * Identity data such as the MAC address, ids, names, public key bytes and keys comes from the
 * discovered device. Versions, type, time, battery and the initial lock, override, handle and
 * error states come from the LockInfoModel, each converted to its external form.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.model.lockingdevice.ConnectableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedClaimableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithOfflineKey
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredClaimableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDeviceWithAccess
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDeviceWithOfflineKey
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceFirmwareVersion
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceHardwareVersion
import com.alraria.mobilesdk.domain.model.lock.LockInfoModel

/**
 * The result is chosen by the discovered subtype. Because this when is returned as an expression
 * and has no else branch, it must cover every ConnectableLockingDevice subtype, so adding a
 * subtype requires a new branch here.
 */
internal fun ConnectableLockingDevice.toConnectedLockingDevice(lockInfoModel: LockInfoModel): ConnectedLockingDevice {
    // With-access devices keep their accesses, offline keys, id, name and system data. Offline-key
    // devices get an empty access list and no id, name or system fields. Claimable devices keep
    // only the MAC address and the type derived from lock info, and all other read values are
    // discarded.
    return when (this) {
        is DiscoveredLockingDeviceWithAccess -> ConnectedLockingDeviceWithAccess(
            macAddress = macAddress,
            hardwareVersion = LockingDeviceHardwareVersion(lockInfoModel.hardwareVersion),
            firmwareVersion = LockingDeviceFirmwareVersion(lockInfoModel.firmwareVersion),
            type = lockInfoModel.toExternalLockingDeviceModel(),
            time = lockInfoModel.lockTime,
            batteryLevel = lockInfoModel.batteryLevel.toExternalModel(),
            initialLockState = lockInfoModel.lockState.toExternalModel(),
            initialOverrideState = lockInfoModel.overrideState.toExternalModel(),
            initialHandleState = lockInfoModel.handleState.toExternalModel(),
            initialErrorState = lockInfoModel.errorState.toExternalModel(),
            lockingDeviceId = lockingDeviceId,
            name = name,
            systemName = systemName,
            systemId = systemId,
            publicKeyBytes = publicKeyBytes,
            accesses = accesses,
            offlineKeys = offlineKeys
        )
        is DiscoveredLockingDeviceWithOfflineKey -> ConnectedLockingDeviceWithOfflineKey(
            macAddress = macAddress,
            type = lockInfoModel.toExternalLockingDeviceModel(),
            time = lockInfoModel.lockTime,
            batteryLevel = lockInfoModel.batteryLevel.toExternalModel(),
            initialLockState = lockInfoModel.lockState.toExternalModel(),
            initialOverrideState = lockInfoModel.overrideState.toExternalModel(),
            initialHandleState = lockInfoModel.handleState.toExternalModel(),
            initialErrorState = lockInfoModel.errorState.toExternalModel(),
            hardwareVersion = LockingDeviceHardwareVersion(lockInfoModel.hardwareVersion),
            firmwareVersion = LockingDeviceFirmwareVersion(lockInfoModel.firmwareVersion),
            accesses = emptyList(),
            offlineKeys = offlineKeys,
            publicKeyBytes = publicKeyBytes
        )
        is DiscoveredClaimableLockingDevice -> ConnectedClaimableLockingDevice(
            macAddress,
            lockInfoModel.toExternalLockingDeviceModel()
        )
    }
}
