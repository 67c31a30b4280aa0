/*
 * Defines the OfflineKey row, whose offlineKeyId SQLite assigns when the row is inserted with 0;
 * the other three fields are stored as text.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "OfflineKey"
)
data class OfflineKeyEntity(
    @PrimaryKey(autoGenerate = true)
    val offlineKeyId: Long,
    val timeConstraintInBytes: String,
    val publicKeyBytes: String,
    val signature: String,
)
