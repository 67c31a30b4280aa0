/*
 * Decodes a Base64 offline key into a signature, a time constraint and a public key, and maps it
 * to the API OfflineKey. fromRawData splits the bytes by fixed sizes, and construction turns the
 * constraint's epoch minutes into UTC start and end values for toApiModel.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.api.model.OfflineKey
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes
import com.assaabloy.stg.aadcp.thingrpc.deleg.TimeConstraint
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Base64

data class OfflineKeyModel(
    val timeConstraint: TimeConstraint,
    val signature: Signature,
    val advertisedPublicKeyBytes: LockingDeviceAdvertisedPublicKeyBytes
) {
    /**
     * Both bounds are computed once at construction; start is private, so callers see it only
     * through toApiModel.
     */
    private val start = beginInUTC(timeConstraint)
    val end = endInUTC(timeConstraint)

    companion object {
        fun fromRawData(rawData: String): OfflineKeyModel {
            // The decoded layout is 64 signature bytes, then 12 time-constraint bytes, then 4 key
            // bytes; any bytes past offset 80 are ignored.
            val partitions = Base64.getDecoder().decode(rawData).partition(listOf(64, 12, 4))
            val signatureBytes = partitions[0]
            val timeConstraintBytes = partitions[1]
            val keyBytes = partitions[2]
            return OfflineKeyModel(
                TimeConstraint.fromBytes(timeConstraintBytes),
                Signature(signatureBytes),
                LockingDeviceAdvertisedPublicKeyBytes(keyBytes)
            )
        }
    }

    fun toApiModel() : OfflineKey =
        OfflineKey(
            start,
            end,
            advertisedPublicKeyBytes.encoded
        )
}

private fun ByteArray.partition(partitions: List<Int>) =
    partitions.mapIndexed { i, size ->
        sliceArray(partitions.take(i).sum() until partitions.take(i).sum() + size)
    }

private fun beginInUTC(timeConstraint: TimeConstraint): OffsetDateTime {
    return convertEpochMinuteToOffsetDateTime(timeConstraint.begin, ZoneId.of("UTC"))
}

private fun endInUTC(timeConstraint: TimeConstraint): OffsetDateTime {
    return convertEpochMinuteToOffsetDateTime(timeConstraint.end, ZoneId.of("UTC"))
}

private fun convertEpochMinuteToOffsetDateTime(epochMinute: Int, zoneId: ZoneId): OffsetDateTime {
    // Multiplying by a Long keeps large minute counts from overflowing Int; for example, minute 2
    // gives second 120.
    val epochSecond = epochMinute * 60L
    return OffsetDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), zoneId)
}
