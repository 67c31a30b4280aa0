/*
 * Reasons a lock or unlock attempt is reported as failed.
 */
package com.alraria.mobilesdk.core.service.operating

public enum class LockingDeviceOperationFailureReason {
    Timeout,
    OperationError,
    Jammed,
    NoPermission,
}
