/*
 * Paging details read from JSON; the "size" field lands in propertySize.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class Page (
    @Json(name = "size") val propertySize: Int,
    @Json(name = "totalElements") val totalElements: Long,
    @Json(name = "totalPages") val totalPages: Int,
    @Json(name = "number") val number: Int
)
