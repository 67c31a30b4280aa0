package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.net.URI

/**
 * Being a HashMap, a Problem can hold extra members; data-class equality still compares only the
 * five constructor fields.
 */
data class Problem (
    // An absolute URI that identifies the problem type. When this member is not present, its value is assumed to be "about:blank".
    @Json(name = "type") val type: URI? = URI.create("about:blank"),
    // A short summary of the problem type.
    @Json(name = "title") val title: String? = null,
    // The HTTP status code.
    @Json(name = "status") val status: Int? = null,
    // A human readable explanation of the problem.
    @Json(name = "detail") val detail: String? = null,
    // An absolute URI that identifies the specific occurrence of the problem.
    @Json(name = "instance") val instance: URI? = null
) : HashMap<String, Any?>()
