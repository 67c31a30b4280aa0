/*
 * JSON answer with a lock time, its signature and delegation; any of the three may be null.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class LockTimeResponse (
    @Json(name = "time") val time: Long? = null,
    @Json(name = "signature") val signature: String? = null,
    @Json(name = "delegation") val delegation: String? = null
)
