/*
 * Defines the Room row for one operating-device activation, keyed by a string id, with every
 * column stored as text except the integer endpoint id. Only the invitation code may be null.
 * Equality and hashing are written by hand over all seven fields, so two entities read separately
 * from the database compare equal exactly when every column matches.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "OperatingDeviceActivation")
class OperatingDeviceActivationEntity(
    @PrimaryKey
    val id: String,
    val invitationCode: String?,
    val systemId: String,
    val systemName: String,
    val environmentUrl: String,
    val status: String,
    val endpointId: Int
) {

    /**
     * Folds each field's hash in declaration order with multiplier 31, and a null invitation code
     * contributes 0, so objects that are equal always produce the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (invitationCode?.hashCode() ?: 0)
        result = 31 * result + systemId.hashCode()
        result = 31 * result + systemName.hashCode()
        result = 31 * result + environmentUrl.hashCode()
        result = 31 * result + status.hashCode()
        return 31 * result + endpointId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OperatingDeviceActivationEntity) {
            return false
        }
        if (id != other.id) return false
        if (invitationCode != other.invitationCode) return false
        if (systemId != other.systemId) return false
        if (systemName != other.systemName) return false
        if (environmentUrl != other.environmentUrl) return false
        if (status != other.status) return false
        return endpointId == other.endpointId
    }

    override fun toString(): String =
        "OperatingDeviceActivationEntity(id=$id, invitationCode=$invitationCode, systemId=$systemId, systemName=$systemName, environmentUrl=$environmentUrl, status=$status, endpointId=$endpointId)"

}
