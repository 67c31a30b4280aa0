/*
 * One permission of a public key in JSON: its id, its PermissionType, a delegation string and the
 * time windows in which it is valid.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

data class LockAccessResponseItemsInnerAccessesInnerPermissionsInner (
    @Json(name = "permissionId") val permissionId: UUID,
    @Json(name = "type") val type: PermissionType,
    @Json(name = "delegation") val delegation: String,
    @Json(name = "validities") val validities: List<LockAccessResponseItemsInnerAccessesInnerPermissionsInnerValiditiesInner>
)
