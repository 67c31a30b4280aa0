/*
 * Holds a lock registration reply decoded by Moshi, with each property tied to its JSON key and
 * the permission's validity window held as start and end offset date-times.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime
import java.util.UUID

/**
 * No property has a default or allows null.
 */
data class LockRegistrationResponse(
    @Json(name = "lockId")
    val lockId: UUID,
    @Json(name = "permissionId")
    val permissionId: UUID,
    @Json(name = "systemId")
    val systemId: UUID,
    @Json(name = "start")
    val start: OffsetDateTime,
    @Json(name = "end")
    val end: OffsetDateTime,
    @Json(name = "publicKey")
    val publicKey: String,
    @Json(name = "delegation")
    val delegation: String,
    @Json(name = "type")
    val type: PermissionType,
    @Json(name = "title")
    val title: String,
) : HashMap<String, Any>()
