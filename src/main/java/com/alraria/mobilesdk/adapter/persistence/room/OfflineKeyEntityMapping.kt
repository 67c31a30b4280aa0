/*
 * Converts an OfflineKeyModel into its Room entity, hex-encoding the time constraint, advertised
 * public key and signature as strings.
 */
@file:JvmName("OfflineKeyEntityKt")

package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import org.bouncycastle.util.encoders.Hex

fun OfflineKeyModel.toEntity(id: Long = 0) = OfflineKeyEntity(
    offlineKeyId = id,
    timeConstraintInBytes = Hex.toHexString(timeConstraint.toBytes()),
    publicKeyBytes = Hex.toHexString(advertisedPublicKeyBytes.encoded),
    signature = Hex.toHexString(signature.encoded)
)
