/*
 * Converts a stored sequence entity back into its domain model: the lock and system ids are parsed
 * as UUIDs, the signature is hex-decoded and the sequence number is copied unchanged.
 */
@file:JvmName("SequencePersistenceAdapterKt")

package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.SequenceEntity
import com.alraria.mobilesdk.domain.model.SequenceModel
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId

import java.util.UUID

import org.bouncycastle.util.encoders.Hex

fun SequenceEntity.toModel(): SequenceModel {
    return SequenceModel(
        lockId = LockId(UUID.fromString(this.lockId)),
        systemId = SystemId(UUID.fromString(this.systemId)),
        number = this.number,
        signature = Hex.decode(this.signature)
    )
}
