/*
 * A JSON link pairing a relation name with its href.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class Link (
    @Json(name = "rel") val rel: String,
    @Json(name = "href") val href: String
)
