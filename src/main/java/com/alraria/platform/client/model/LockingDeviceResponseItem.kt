/*
 * Holds one claimed locking device as Moshi maps it from JSON: its UUID, name, serial number, and
 * its operational and manufacturing certificates.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.util.UUID

data class LockingDeviceResponseItem (
    @Json(name = "id") val id: UUID,
    @Json(name = "name") val name: String,
    @Json(name = "lockingDeviceSerialNumber") val lockingDeviceSerialNumber: String,
    @Json(name = "operationalCertificate") val operationalCertificate: LockingDeviceCertificate,
    @Json(name = "manufacturingCertificate") val manufacturingCertificate: LockingDeviceCertificate
)
