/*
 * Declares the MAC address and advertised public key bytes that both connected device models
 * implement.
 */
package com.alraria.mobilesdk.domain.model.lock

interface ConnectedLockingDeviceModel {
    val macAddress: MacAddress
    val advertisedBytes: LockingDeviceAdvertisedPublicKeyBytes
}
