/*
 * Moshi-mapped body of a 201 activation response, carrying the client id and access key together
 * with the system's id and name.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

data class ActivateClient201Response (

    @Json(name = "clientId")
    val clientId: UUID,

    @Json(name = "clientAccessKey")
    val clientAccessKey: String,

    @Json(name = "systemId")
    val systemId: UUID,

    @Json(name = "systemName")
    val systemName: String
)
