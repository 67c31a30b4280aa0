package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.PagedUnclaimedLockingDevices

/**
 * Result<PagedUnclaimedLockingDevices> leaves the payload type open; limit must be between 1 and 100.
 */
fun interface UnclaimedLockingDeviceFetchingPort {
    /**
     * @param limit minimum = 1, maximum = 100
     */
    fun fetchUnclaimedLockingDevices(systemId: SystemId, limit: Int, nextPageToken: String?): Result<PagedUnclaimedLockingDevices>
}
