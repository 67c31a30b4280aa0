/*
 * Pages unclaimed locking devices, each only an id and name, with an optional nextPageToken.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class PaginatedUnclaimedLockingDevices (
    @Json(name = "items") val items: List<UnclaimedLockingDeviceResponseItem>,
    @Json(name = "nextPageToken") val nextPageToken: String? = null
)
