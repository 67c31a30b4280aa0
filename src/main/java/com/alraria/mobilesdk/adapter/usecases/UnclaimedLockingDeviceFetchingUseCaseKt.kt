/*
 * Holds the conversions from the service's domain models to the public API models. The JvmName
 * keeps the Java class name as UnclaimedLockingDeviceFetchingUseCaseKt rather than the default,
 * which would add a second Kt suffix to this file name.
 */
@file:JvmName("UnclaimedLockingDeviceFetchingUseCaseKt")

package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.model.lockingdevice.UnclaimedLockingDevice
import com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching.UnclaimedLockingDeviceFetchingFailureReason

/**
 * Unwraps the ID wrapper types to their raw `id` values, and copies the names as they are.
 */
internal fun com.alraria.mobilesdk.domain.model.lock.UnclaimedLockingDevice.toApiModel(): UnclaimedLockingDevice =
    UnclaimedLockingDevice(
        lockingDeviceId = this.lockingDeviceId.id,
        name = this.name,
        systemId = this.systemId.id,
        systemName = this.systemName,
    )

/**
 * Each reason maps to a fixed message, and InvalidLimit states the accepted range of 1 to 100.
 */
internal fun UnclaimedLockingDeviceFetchingFailureReason.toApiModel(): String =
    when (this) {
        UnclaimedLockingDeviceFetchingFailureReason.NetworkError -> "Network request failed"
        UnclaimedLockingDeviceFetchingFailureReason.SystemNotFound -> "System not found"
        UnclaimedLockingDeviceFetchingFailureReason.InvalidLimit -> "Invalid limit was provided. Limit must be between 1-100."
    }
