/*
 * Moshi wrapper whose content list of AccessResponse items defaults to null.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class GetAccesses200Response (

    @Json(name = "content")
    val content: kotlin.collections.List<AccessResponse>? = null

) : HashMap<String, Any>()
