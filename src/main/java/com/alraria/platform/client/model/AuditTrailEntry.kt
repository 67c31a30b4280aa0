/*
 * One signed, versioned audit trail entry as carried in JSON.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class AuditTrailEntry (
    @Json(name = "content") val content: String,
    @Json(name = "signature") val signature: String,
    @Json(name = "version") val version: Int
)
