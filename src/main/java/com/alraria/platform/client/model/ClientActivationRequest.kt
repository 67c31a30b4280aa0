/*
 * JSON body carrying a molecule string and an endpoint id.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class ClientActivationRequest (
    @Json(name = "molecule") val molecule: String,
    @Json(name = "endpointId") val endpointId: Int
)
