/*
 * Rebuilds a lock registration model from its stored entity by parsing both id columns as UUIDs
 * and hex-decoding both certificate columns. A malformed UUID or hex string makes this throw
 * rather than return a partial model.
 */
@file:JvmName("LockRegistrationPersistenceAdapterKt")

package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.LockRegistrationEntity
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.Certificate
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockRegistrationModel

import java.util.UUID

import org.bouncycastle.util.encoders.Hex

fun LockRegistrationEntity.toModel(): LockRegistrationModel {
    return LockRegistrationModel(
        LockId(UUID.fromString(this.lockId)),
        SystemId(UUID.fromString(this.systemId)),
        Certificate(Hex.decode(this.manufacturingCertificate)),
        Certificate(Hex.decode(this.operationalCertificate)),
    )
}
