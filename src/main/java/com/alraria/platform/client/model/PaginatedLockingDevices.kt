/*
 * Wraps one page of locking device items plus an optional token, null by default.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class PaginatedLockingDevices (
    @Json(name = "items") val items: List<LockingDeviceResponseItem>,
    @Json(name = "nextPageToken") val nextPageToken: String? = null
)
