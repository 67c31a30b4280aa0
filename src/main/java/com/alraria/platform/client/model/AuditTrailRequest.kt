/*
 * JSON body sending a list of audit trail entries for one lock.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

data class AuditTrailRequest (
    @Json(name = "lockId") val lockId: UUID,
    @Json(name = "entries") val entries: List<AuditTrailEntry>
)
