/*
 * JSON answer carrying a firmware version with its encoded payload and key.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class FirmwareResponse (
    @Json(name = "firmwareVersion") val firmwareVersion: String,
    @Json(name = "encoded") val encoded: String,
    @Json(name = "key") val key: String
)
