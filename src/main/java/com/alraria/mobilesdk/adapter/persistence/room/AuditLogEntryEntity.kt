/*
 * Holds one audit log row keyed by entryId; only lockId may be null, and every other field is
 * required.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AuditLogEntryEntity(
    @PrimaryKey val entryId: String,
    val lockId: String?,
    val lockOperationalPublicKey: String,
    val data: String,
    val signature: String,
    val version: Int,
)
