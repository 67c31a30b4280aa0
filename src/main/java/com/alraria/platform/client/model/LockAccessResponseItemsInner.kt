/*
 * Holds one lock's entry in a lock-access response: system, lock, serial number and title, plus
 * its accesses as a nested list, mapped by Moshi through each @Json key.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

data class LockAccessResponseItemsInner (

    @Json(name = "systemId")
    val systemId: UUID,

    @Json(name = "lockId")
    val lockId: UUID,

    @Json(name = "lockSerialNumber")
    val lockSerialNumber: String,

    @Json(name = "title")
    val title: String,

    @Json(name = "accesses")
    val accesses: List<LockAccessResponseItemsInnerAccessesInner>

)
