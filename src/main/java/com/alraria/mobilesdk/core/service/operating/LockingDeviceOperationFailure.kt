/*
 * Failure outcome of a locking device operation, holding the reason.
 */
package com.alraria.mobilesdk.core.service.operating

public data class LockingDeviceOperationFailure(val reason: LockingDeviceOperationFailureReason) : LockingDeviceOperationResult
