/*
 * Moshi wrapper whose content list of AuditTrailSequence items defaults to null.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class GetAuditTrailSequences200Response (

    @Json(name = "content")
    val content: kotlin.collections.List<AuditTrailSequence>? = null

) : HashMap<String, Any>()
