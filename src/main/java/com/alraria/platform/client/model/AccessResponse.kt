/*
 * Moshi-mapped response describing one access: the permission, system and lock it belongs to, its
 * public key and title, its validity window from start to end, its type and its delegation.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Also extends HashMap<String, Any>, so an instance is a map as well; the declared properties are
 * not stored as map entries.
 */
data class AccessResponse (

    @Json(name = "permissionId")
    val permissionId: UUID,

    @Json(name = "systemId")
    val systemId: UUID,

    @Json(name = "lockId")
    val lockId: UUID,

    @Json(name = "publicKey")
    val publicKey: String,

    @Json(name = "title")
    val title: String,

    @Json(name = "start")
    val start: OffsetDateTime,

    @Json(name = "end")
    val end: OffsetDateTime,

    @Json(name = "type")
    val type: PermissionType,

    @Json(name = "delegation")
    val delegation: String
) : HashMap<String, Any>()
