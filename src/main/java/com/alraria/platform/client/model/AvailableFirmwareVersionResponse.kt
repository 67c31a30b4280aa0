/*
 * JSON answer naming the firmware version that is available.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class AvailableFirmwareVersionResponse (
    @Json(name = "firmwareVersion") val firmwareVersion: String
)
