/*
 * Converts between SystemModel and SystemEntity, storing ids as strings and public keys as hex
 * text.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel
import org.bouncycastle.util.encoders.Hex
import java.util.UUID

internal fun SystemModel.toEntity() =
    SystemEntity(
        systemId = id.toString(), name = name, publicKey = Hex.toHexString(publicKey.encoded))

/**
 * Throws if the stored systemId is not UUID text or publicKey is not valid hex.
 */
internal fun SystemEntity.toModel() =
    SystemModel(
        id = SystemId(UUID.fromString(systemId)),
        name = name,
        publicKey = PublicKey(Hex.decode(this.publicKey)))
