/*
 * Moshi wrapper whose LockCertificateResponse content list is required, with no null default.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class GetLockCertificates200Response (

    @Json(name = "content")
    val content: kotlin.collections.List<LockCertificateResponse>

) : HashMap<String, Any>()
