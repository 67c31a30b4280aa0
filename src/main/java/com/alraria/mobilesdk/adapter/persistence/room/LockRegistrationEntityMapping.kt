/*
 * Maps a domain lock registration to its row, storing both ids via toString and each certificate's
 * encoded bytes as a lowercase hex string from Bouncy Castle's Hex encoder.
 */
@file:JvmName("LockRegistrationEntityKt")

package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.lock.LockRegistrationModel
import org.bouncycastle.util.encoders.Hex

fun LockRegistrationModel.toEntity(): LockRegistrationEntity = LockRegistrationEntity(
    lockId = lockId.toString(),
    systemId = systemId.toString(),
    manufacturingCertificate = Hex.toHexString(manufacturingCertificate.encoded),
    operationalCertificate = Hex.toHexString(operationalCertificate.encoded),
)
