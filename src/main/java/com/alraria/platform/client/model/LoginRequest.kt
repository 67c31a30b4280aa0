/*
 * JSON login body pairing an access key with a user id.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

data class LoginRequest (
    @Json(name = "accessKey") val accessKey: String,
    @Json(name = "userId") val userId: UUID
)
