/*
 * Moshi model of a certificate signing request reply, holding only its status.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class CertificateSigningRequestResponse (

    @Json(name = "status")
    val status: Status

) {

    /**
     * Certificate signing request status.
     *
     * Values: iSSUING,iSSUED
     */
    @JsonClass(generateAdapter = false)
    enum class Status(val value: String) {
        @Json(name = "ISSUING") iSSUING("ISSUING"),
        @Json(name = "ISSUED") iSSUED("ISSUED");
    }

}
