/*
 * JSON body carrying a certificate signing request and a signature.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json

data class LockCertificateSigningRequestBody (
    @Json(name = "csr") val csr: String,
    @Json(name = "signature") val signature: String
)
