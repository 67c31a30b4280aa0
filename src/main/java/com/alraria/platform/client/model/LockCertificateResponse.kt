/*
 * Models one lock certificate as Moshi reads and writes it: the identifiers linking it to a system
 * and a lock, its profile and status, and optional certificate data and delegations, each under
 * the JSON key set by @Json.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Besides its named properties, the class is itself a HashMap<String, Any?>, so it can also hold
 * arbitrary map entries; the optional properties are null unless given.
 */
data class LockCertificateResponse (

    @Json(name = "id")
    val id: UUID,
    @Json(name = "systemId")
    val systemId: UUID,
    @Json(name = "lockId")
    val lockId: UUID,
    @Json(name = "profile")
    val profile: Profile,
    @Json(name = "status")
    val status: LockCertificateStatus,
    @Json(name = "certificateRequestDetails")
    val certificateRequestDetails: String? = null,
    @Json(name = "certificate")
    val certificate: String? = null,
    @Json(name = "serialNumber")
    val serialNumber: String? = null,
    @Json(name = "signature")
    val signature: String? = null,
    @Json(name = "matchingCurrentCertificateSerialNumber")
    val matchingCurrentCertificateSerialNumber: String? = null,
    @Json(name = "delegations")
    val delegations: List<LockCertificateDelegation>? = null
): HashMap<String, Any?>()
{
    /**
    * Values: mANUFACTURING,oPERATIONAL
    */
    @JsonClass(generateAdapter = false)
    enum class Profile(val value: kotlin.String) {
        @Json(name = "MANUFACTURING") mANUFACTURING("MANUFACTURING"),
        @Json(name = "OPERATIONAL") oPERATIONAL("OPERATIONAL");
    }
}
