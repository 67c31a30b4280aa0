/*
 * Room row for the Firmware table, one per lock because lockId is the primary key, holding two
 * version strings and two byte arrays.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "Firmware")
data class FirmwareEntity(
    @PrimaryKey
    val lockId: UUID,
    val firmwareVersion: String,
    val hardwareVersion: String,
    val keyTable: ByteArray,
    val firmwareImage: ByteArray,
) {
    /**
     * Compares the arrays by content, since the data-class default compares ByteArray fields by
     * reference; two entities read separately from the same row therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as FirmwareEntity
        if (lockId != other.lockId) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (hardwareVersion != other.hardwareVersion) return false
        if (! keyTable.contentEquals(other.keyTable)) return false
        if (! firmwareImage.contentEquals(other.firmwareImage)) return false
        return true
    }

    /**
     * Combines content hashes with factor 31, so entities that are equal under equals above get
     * the same hash.
     */
    override fun hashCode(): Int {
        var result = lockId.hashCode()
        result = 31 * result + firmwareVersion.hashCode()
        result = 31 * result + hardwareVersion.hashCode()
        result = 31 * result + keyTable.contentHashCode()
        result = 31 * result + firmwareImage.contentHashCode()
        return result
    }
}
