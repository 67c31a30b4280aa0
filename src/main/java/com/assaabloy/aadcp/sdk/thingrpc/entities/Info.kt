/*
 * Holds a device's identity from a GetInfo response: claim state, name, description, firmware
 * version and public signing key. fromGetInfoResponse converts the protocol response. equals and
 * hashCode are written out by hand because the key arrives as a ByteArray.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities

import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetInfo
import com.assaabloy.stg.android.util.ImmutableByteArray
import com.assaabloy.stg.android.util.Version
import java.io.Serializable

data class Info(
    val isClaimed: Boolean,
    val name: String,
    val description: String,
    val firmwareVersion: Version?,
    private val publicSigningKeyBytes: ByteArray
) : Serializable {

    /**
     * Built from a clone, so later writes to the array passed to the constructor do not reach the
     * exposed key.
     */
    val publicSigningKey = ImmutableByteArray(*publicSigningKeyBytes.clone())

    /**
     * The key array is compared by content here; default data-class equality would compare it by
     * reference and treat matching infos as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Info) return false
        if (isClaimed != other.isClaimed) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (firmwareVersion != other.firmwareVersion) return false
        if (!publicSigningKeyBytes.contentEquals(other.publicSigningKeyBytes)) return false
        if (publicSigningKey != other.publicSigningKey) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isClaimed.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (firmwareVersion?.hashCode() ?: 0)
        result = 31 * result + publicSigningKeyBytes.contentHashCode()
        result = 31 * result + publicSigningKey.hashCode()
        return result
    }

    companion object {
        fun fromGetInfoResponse(data: GetInfo.Response) = Info(
            isClaimed = !data.isUnclaimed,
            name = data.name,
            description = data.description,
            firmwareVersion = try {
                // Any exception while reading the protocol version gives 0.0.0 instead of failing
                // the whole conversion.
                Version(data.protVersion.major, data.protVersion.minor)
            } catch (_: Exception) {
                Version(0, 0, 0)
            },
            publicSigningKeyBytes = data.pub
        )
    }
}
