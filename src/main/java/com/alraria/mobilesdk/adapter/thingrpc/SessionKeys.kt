/*
 * Pairs the locking device's operational public key with the operating device's public key.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.domain.model.PublicKey

internal data class SessionKeys(
    val lockingDeviceOperationalPublicKey: PublicKey,
    val operatingDevicePublicKey: PublicKey
)
