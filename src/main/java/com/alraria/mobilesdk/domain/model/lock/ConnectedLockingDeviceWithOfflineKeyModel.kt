/*
 * Implements the connected device contract and adds only lock info, with no lock id or system id.
 */
package com.alraria.mobilesdk.domain.model.lock

data class ConnectedLockingDeviceWithOfflineKeyModel(
    override val macAddress: MacAddress,
    override val advertisedBytes: LockingDeviceAdvertisedPublicKeyBytes,
    val info: LockInfoModel
) : ConnectedLockingDeviceModel {
    companion object
}
