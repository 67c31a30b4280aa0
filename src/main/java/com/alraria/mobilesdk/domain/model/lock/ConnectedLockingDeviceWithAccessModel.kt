/*
 * Implements the connected device contract and adds lock info, the locking device id and a system
 * id alongside the inherited MAC address and advertised bytes.
 */
package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.SystemId

data class ConnectedLockingDeviceWithAccessModel (
    override val macAddress: MacAddress,
    override val advertisedBytes: LockingDeviceAdvertisedPublicKeyBytes,
    val info: LockInfoModel,
    val lockingDeviceId: LockId,
    val systemId: SystemId
):ConnectedLockingDeviceModel {
    companion object
}
