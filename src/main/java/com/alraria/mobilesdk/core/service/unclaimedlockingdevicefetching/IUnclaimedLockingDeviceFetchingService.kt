/*
 * Contract for fetching one page of a system's unclaimed locking devices, where a null token
 * starts from the first page.
 */
package com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching

import com.alraria.mobilesdk.domain.model.SystemId

internal interface IUnclaimedLockingDeviceFetchingService {
    fun fetchUnclaimedLockingDevices(
        systemId: SystemId,
        nextPageToken: String?,
        limit: Int,
    ): UnclaimedLockingDeviceFetchingResult
}
