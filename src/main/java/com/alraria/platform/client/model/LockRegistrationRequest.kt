package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

/**
 * Lock system registration request
 * @param manufacturingCertificate manufacturing lock certificate
 * @param operationalCertificate operational lock certificate
 * @param userId deprecated system owner user UUID
 */
data class LockRegistrationRequest (

    @Json(name = "manufacturingCertificate")
    val manufacturingCertificate: String,
    @Json(name = "operationalCertificate")
    val operationalCertificate: String,
    @Deprecated(message = "This property is deprecated.")
    @Json(name = "userId")
    val userId: UUID? = null
)
