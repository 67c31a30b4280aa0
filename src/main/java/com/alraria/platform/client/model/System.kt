/*
 * Describes a system by UUID, name and public key string, and also extends HashMap.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

data class System (
    @Json(name = "id") val id: UUID,
    @Json(name = "name") val name: String,
    @Json(name = "publicKey") val publicKey: String
): HashMap<String, Any?>()
