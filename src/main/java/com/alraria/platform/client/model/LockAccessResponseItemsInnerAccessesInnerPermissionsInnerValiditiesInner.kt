/*
 * One validity window of a permission, with start and end read as ISO offset date-times.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

data class LockAccessResponseItemsInnerAccessesInnerPermissionsInnerValiditiesInner (
    @Json(name = "start") val start: OffsetDateTime,
    @Json(name = "end") val end: OffsetDateTime
)
