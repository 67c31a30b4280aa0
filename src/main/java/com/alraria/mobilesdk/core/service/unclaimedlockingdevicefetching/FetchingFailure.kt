/*
 * Module-internal failure outcome of fetching unclaimed locking devices, with its reason.
 */
package com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching

internal data class FetchingFailure(val reason: UnclaimedLockingDeviceFetchingFailureReason) :
    UnclaimedLockingDeviceFetchingResult
