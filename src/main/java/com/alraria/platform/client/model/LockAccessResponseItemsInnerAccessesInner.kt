/*
 * JSON entry pairing one public key with its list of permissions.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class LockAccessResponseItemsInnerAccessesInner (
    @Json(name = "publicKey") val publicKey: String,
    @Json(name = "permissions") val permissions: List<LockAccessResponseItemsInnerAccessesInnerPermissionsInner>
)
