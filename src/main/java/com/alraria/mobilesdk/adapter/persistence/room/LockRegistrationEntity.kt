/*
 * Defines the LockRegistration row, keyed by lockId, systemId and manufacturingCertificate
 * together; operationalCertificate is the only column outside the key.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity

@Entity(
    tableName = "LockRegistration",
    primaryKeys = ["lockId","systemId","manufacturingCertificate"]
)
data class LockRegistrationEntity(
    val lockId: String,
    val systemId: String,
    val manufacturingCertificate: String,
    val operationalCertificate: String,
)
