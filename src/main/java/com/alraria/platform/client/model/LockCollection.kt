package com.alraria.platform.client.model

import com.squareup.moshi.Json

/**
 * A collection of locks
 */

data class LockCollection (

    @Json(name = "content")
    val content: List<LockResponse>,
    @Json(name = "page")
    val page: Page,
    @Json(name = "links")
    val links: List<Link>
)
