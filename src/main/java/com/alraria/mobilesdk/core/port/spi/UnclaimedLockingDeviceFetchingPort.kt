package com.alraria.mobilesdk.core.port.spi

import java.util.UUID

/**
 * Result<Any> leaves the payload type open; limit must be between 1 and 100.
 */
fun interface UnclaimedLockingDeviceFetchingPort {
    /**
     * @param limit minimum = 1, maximum = 100
     */
    fun fetchUnclaimedLockingDevices(systemId: UUID?, limit: Int, nextPageToken: String?): Result<Any>
}
