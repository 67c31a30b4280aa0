/*
 * JSON body of a delegation derived from a base permission, limited to a start and end time, plus
 * its delegation string.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime
import java.util.UUID

data class LockCertificateDelegation (
    @Json(name = "basePermissionId") val basePermissionId: UUID,
    @Json(name = "start") val start: OffsetDateTime,
    @Json(name = "end") val end: OffsetDateTime,
    @Json(name = "delegation") val delegation: String
)
