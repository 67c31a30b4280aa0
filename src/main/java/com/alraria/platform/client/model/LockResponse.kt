/*
 * Describes a lock returned by the platform as a Moshi-mapped value with its id, name and links.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

/**
 * The serial number and both certificates default to null when they are absent.
 */
data class LockResponse(
    @Json(name = "id")
    val id: UUID,
    @Json(name = "name")
    val name: String,
    @Json(name = "links")
    val links: List<Link>,
    @Json(name = "lockingDeviceSerialNumber")
    val lockingDeviceSerialNumber: String? = null,
    @Json(name = "operationalCertificate")
    val operationalCertificate: LockingDeviceCertificate? = null,
    @Json(name = "manufacturingCertificate")
    val manufacturingCertificate: LockingDeviceCertificate? = null,
)
