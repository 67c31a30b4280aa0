/*
 * Holds one certificate delegation in its Gson form, with start and end kept as strings and the
 * delegation as raw bytes, and turns it into a CertificateDelegation domain value through toModel.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.certificate.CertificateDelegation
import com.google.gson.annotations.SerializedName
import java.time.OffsetDateTime
import java.util.UUID

class CertificateDelegationEntity(
    @SerializedName("basePermissionId") private val basePermissionId: UUID,
    @SerializedName("end") private val end: String,
    @SerializedName("start") private val start: String,
    @SerializedName("delegation") private val delegation: ByteArray
) {
    /**
     * Equal only to instances of exactly this class. The delegation bytes are compared by content,
     * because ByteArray equality is by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != CertificateDelegationEntity::class.java) return false
        other as CertificateDelegationEntity
        if (basePermissionId != other.basePermissionId) return false
        if (end != other.end) return false
        if (start != other.start) return false
        if (!delegation.contentEquals(other.delegation)) return false
        return true
    }

    /**
     * Uses contentHashCode for the bytes, so instances that are equal under equals also hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = basePermissionId.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + delegation.contentHashCode()
        return result
    }

    /**
     * OffsetDateTime.parse needs an ISO-8601 date-time with an offset and throws
     * DateTimeParseException otherwise. The bytes are wrapped as they are. The domain constructor
     * takes start before end, the reverse of this class.
     */
    fun toModel(): CertificateDelegation {
        val end = OffsetDateTime.parse(this.end)
        val start = OffsetDateTime.parse(this.start)
        val signed = SignedChainValue(delegation)

        return CertificateDelegation(basePermissionId, start, end, signed)
    }
}
