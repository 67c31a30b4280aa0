/*
 * Moshi wrapper whose System content list defaults to null.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class GetSystems200Response (

    @Json(name = "content")
    val content: kotlin.collections.List<System>? = null

) : HashMap<String, Any>()
