/*
 * Maps the public unclaimed-device description to the domain type of the same name, converting
 * both ids into domain identifiers and passing the names through unchanged.
 */
@file:JvmName("LockingDeviceClaimingUseCaseKt")

package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.domain.model.lock.UnclaimedLockingDevice
import com.alraria.mobilesdk.domain.model.lock.toLockId
import com.alraria.mobilesdk.domain.model.toSystemId

/**
 * The receiver is fully qualified because the import brings in the domain type under the same
 * simple name.
 */
internal fun com.alraria.mobilesdk.api.model.lockingdevice.UnclaimedLockingDevice.toUnclaimedLockingDevice(): UnclaimedLockingDevice {
    return UnclaimedLockingDevice(
        lockingDeviceId.toLockId(),
        name,
        systemId.toSystemId(),
        systemName,
    )
}
