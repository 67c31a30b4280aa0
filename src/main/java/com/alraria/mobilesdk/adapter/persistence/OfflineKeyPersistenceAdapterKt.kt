/*
 * Turns a stored offline key entity back into its domain model by hex-decoding the time
 * constraint, signature and public key columns, with the time constraint bytes then parsed by
 * TimeConstraint.fromBytes; invalid hex makes it throw.
 */
@file:JvmName("OfflineKeyPersistenceAdapterKt")

package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.OfflineKeyEntity
import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes
import com.assaabloy.stg.aadcp.thingrpc.deleg.TimeConstraint

import org.bouncycastle.util.encoders.Hex

fun OfflineKeyEntity.toModel(): OfflineKeyModel {
    return OfflineKeyModel(
        TimeConstraint.fromBytes(Hex.decode(this.timeConstraintInBytes)),
        Signature(Hex.decode(this.signature)),
        LockingDeviceAdvertisedPublicKeyBytes(Hex.decode(this.publicKeyBytes)),
    )
}
