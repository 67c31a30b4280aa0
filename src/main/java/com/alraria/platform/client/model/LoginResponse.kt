/*
 * JSON login answer carrying the token the server returns.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class LoginResponse (
    @Json(name = "token") val token: String
)
