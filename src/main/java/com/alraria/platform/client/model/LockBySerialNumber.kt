/*
 * Describes a lock found by serial number, mapped by Moshi from the keys in each @Json annotation.
 * The first four fields have no default, while the rest default to null, so keys missing from the
 * payload leave them null.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import java.util.UUID

data class LockBySerialNumber (

    @Json(name = "productType")
    val productType: ProductType,

    @Json(name = "manufacturingYear")
    val manufacturingYear: Int,

    @Json(name = "manufacturingQuarter")
    val manufacturingQuarter: Int,

    @Json(name = "claimed")
    val claimed: Boolean,

    @Json(name = "belongsToSameSystem")
    val belongsToSameSystem: Boolean? = null,

    @Json(name = "lockingDeviceId")
    val lockingDeviceId: UUID? = null,

    @Json(name = "name")
    val name: String? = null,

    @Json(name = "firmwareUpdateAvailable")
    val firmwareUpdateAvailable: Boolean? = null,

    @Json(name = "certificateExpirationDatetime")
    val certificateExpirationDatetime: OffsetDateTime? = null,

    @Json(name = "reKeyPossible")
    val reKeyPossible: Boolean? = null,

    @Json(name = "firmwareVersion")
    val firmwareVersion: String? = null

) {

    /**
     * 
     *
     * Values: pADLOCK,cONTROLLER,kEYDEPOSIT,sWINGHANDLE,uNKNOWN
     */
    @JsonClass(generateAdapter = false)
    enum class ProductType(val value: kotlin.String) {
        @Json(name = "PADLOCK") pADLOCK("PADLOCK"),
        @Json(name = "CONTROLLER") cONTROLLER("CONTROLLER"),
        @Json(name = "KEY_DEPOSIT") kEYDEPOSIT("KEY_DEPOSIT"),
        @Json(name = "SWING_HANDLE") sWINGHANDLE("SWING_HANDLE"),
        /**
         * UNKNOWN is matched only when the JSON holds the string UNKNOWN; nothing here maps other
         * strings to it.
         */
        @Json(name = "UNKNOWN") uNKNOWN("UNKNOWN");
    }

}
