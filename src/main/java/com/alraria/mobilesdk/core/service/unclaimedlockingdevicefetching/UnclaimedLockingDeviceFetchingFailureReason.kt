/*
 * Reasons a page fetch of unclaimed locking devices can fail.
 */
package com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching

internal enum class UnclaimedLockingDeviceFetchingFailureReason {
    NetworkError,
    SystemNotFound,
    InvalidLimit,
}
