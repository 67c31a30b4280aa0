/*
 * One page of lock access items; nextPageToken is null when the JSON leaves it out.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class LockAccessResponse (
    @Json(name = "items") val items: List<LockAccessResponseItemsInner>,
    @Json(name = "nextPageToken") val nextPageToken: String? = null
)
