/*
 * Maps a certificate type number to DeviceIdentity.Type; null or unknown numbers give UNKNOWN.
 */
@file:JvmName("DeviceIdentityKt")

package com.assaabloy.aadcp.sdk.thingrpc.entities

internal fun Long?.toCertificateType(): DeviceIdentity.Type {
    return DeviceIdentity.Type.values().firstOrNull { it.value == this } ?: DeviceIdentity.Type.UNKNOWN
}
