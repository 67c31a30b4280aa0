/*
 * Maps a SequenceModel to a Sequence row, turning both ids into strings and the signature bytes
 * into hex text.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.SequenceModel
import org.bouncycastle.util.encoders.Hex

internal fun SequenceModel.toEntity() =
    SequenceEntity(
        lockId = lockId.toString(),
        systemId = systemId.toString(),
        number = number,
        signature = Hex.toHexString(signature))
