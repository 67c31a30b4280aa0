/*
 * A device not yet claimed, known only by its UUID and name.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

data class UnclaimedLockingDeviceResponseItem (
    @Json(name = "id") val id: UUID,
    @Json(name = "name") val name: String
)
