/*
 * Sends a lock's time value together with its signature bytes, mapped to JSON through Moshi.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

/**
 * Both identifiers default to null, and deviceId is marked deprecated.
 */
data class LockTimeRequest(
    @Json(name = "lockTime")
    val lockTime: Long,
    @Json(name = "lockTimeSignature")
    val lockTimeSignature: ByteArray,
    @Json(name = "deviceId")
    @Deprecated("This property is deprecated.")
    val deviceId: UUID? = null,
    @Json(name = "certificateSerialNumber")
    val certificateSerialNumber: String? = null,
)
