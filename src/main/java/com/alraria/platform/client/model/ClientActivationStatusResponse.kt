/*
 * Moshi model of a client's activation state, read from the activationStatus JSON field.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class ClientActivationStatusResponse (

    @Json(name = "activationStatus")
    val activationStatus: ActivationStatus

) {

    /**
     * Client activation status.
     *
     * Values: pENDING,nEEDSCSRPARAMETERS,pROCESSINGCERTIFICATE,cERTIFICATEREADY,aCTIVE,tERMINATED
     */
    @JsonClass(generateAdapter = false)
    enum class ActivationStatus(val value: String) {
        @Json(name = "PENDING") pENDING("PENDING"),
        /**
         * Constant names drop the underscores of the JSON strings, so NEEDS_CSR_PARAMETERS maps to
         * nEEDSCSRPARAMETERS.
         */
        @Json(name = "NEEDS_CSR_PARAMETERS") nEEDSCSRPARAMETERS("NEEDS_CSR_PARAMETERS"),
        @Json(name = "PROCESSING_CERTIFICATE") pROCESSINGCERTIFICATE("PROCESSING_CERTIFICATE"),
        @Json(name = "CERTIFICATE_READY") cERTIFICATEREADY("CERTIFICATE_READY"),
        @Json(name = "ACTIVE") aCTIVE("ACTIVE"),
        @Json(name = "TERMINATED") tERMINATED("TERMINATED");
    }

}
