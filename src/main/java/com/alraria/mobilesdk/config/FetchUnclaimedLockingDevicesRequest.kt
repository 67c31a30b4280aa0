/*
 * Forwards a fetch of unclaimed locking devices to the delegate, which the Lazy creates only on
 * the first call.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.UnclaimedLockingDeviceFetching
import kotlin.Lazy
import java.util.UUID

/**
 * Null nextPageToken and limit pass through unchanged, and callback is handed over as is.
 */
internal fun fetchUnclaimedLockingDevicesRequest(
    systemId: UUID,
    nextPageToken: String?,
    limit: Int?,
    callback: Consumer<UnclaimedLockingDeviceFetching.Result>,
    unclaimedLockingDeviceFetchingDelegate: Lazy<UnclaimedLockingDeviceFetching>,
) = unclaimedLockingDeviceFetchingDelegate.value.fetchUnclaimedLockingDevices(
    systemId = systemId,
    nextPageToken = nextPageToken,
    limit = limit,
    callback = callback,
)
