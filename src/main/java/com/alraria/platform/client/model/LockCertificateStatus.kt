/*
 * Lists the states a lock certificate can be in and converts them to and from text. Each
 * constant's value is its JSON text, and toString returns it, so encode and decode both work on
 * that same string.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

/**
 * Values: aWAITINGCSR,iSSUING,iSSUED,cURRENT,pREVIOUS,rEVOKED
 */
@JsonClass(generateAdapter = false)
enum class LockCertificateStatus (val value: kotlin.String) {

    @Json(name = "AWAITING_CSR")
    aWAITINGCSR("AWAITING_CSR"),

    @Json(name = "ISSUING")
    iSSUING("ISSUING"),

    @Json(name = "ISSUED")
    iSSUED("ISSUED"),

    @Json(name = "CURRENT")
    cURRENT("CURRENT"),

    @Json(name = "PREVIOUS")
    pREVIOUS("PREVIOUS"),

    @Json(name = "REVOKED")
    rEVOKED("REVOKED");

    companion object {
        /**
         * Returns a status's value text, so cURRENT gives "CURRENT"; any other input gives null.
         */
        fun encode(data: Any?): kotlin.String? {
            return if (data is LockCertificateStatus) "$data" else null
        }

        /**
         * Compares case-insensitively with each constant's value text, so "issued" or "Issued"
         * gives iSSUED. A constant that is passed in is returned as itself, and null or unknown
         * text gives null.
         */
        fun decode(data: Any?): LockCertificateStatus? {

            if (data == null) {
                return null
            }

            val lowercasedData = data.toString().lowercase(Locale.ROOT)

            for (value in values()) {
                if (data == value || lowercasedData == "$value".lowercase(Locale.ROOT)) {
                    return value
                }
            }

            return null
        }
    }

    override fun toString(): String{
        return value
    }
}
