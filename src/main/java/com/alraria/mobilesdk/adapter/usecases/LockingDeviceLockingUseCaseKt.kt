/*
 * Maps each operation failure reason to the fixed message used in the locking use case's Failure
 * result; the when is an expression, so any new reason needs its own line here.
 */
@file:JvmName("LockingDeviceLockingUseCaseKt")

package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperationFailureReason

internal fun LockingDeviceOperationFailureReason.toApiFailureReason(): String = when (this) {
    LockingDeviceOperationFailureReason.Timeout -> "Locking timeout"
    LockingDeviceOperationFailureReason.OperationError -> "Locking internal failure"
    LockingDeviceOperationFailureReason.Jammed -> "Locking device jammed"
    LockingDeviceOperationFailureReason.NoPermission -> "No permission to operate the locking device"
}
