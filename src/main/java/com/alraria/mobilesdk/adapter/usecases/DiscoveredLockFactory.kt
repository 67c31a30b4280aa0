/*
 * Turns a domain model of a discovered lock into one of four public device kinds, checked in
 * priority order: known accesses first, then offline keys, then an unclaimed lock, and otherwise
 * an unknown device that carries only its MAC address.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredClaimableLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDeviceWithAccess
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDeviceWithOfflineKey
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredUnknownLockingDevice
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceTypes
import com.alraria.mobilesdk.domain.model.lock.DiscoveredLockingDeviceModel

internal fun DiscoveredLockingDeviceModel.toApiModel(): DiscoveredLockingDevice {

    return if (accesses.isNotEmpty()) {
        // The id, name, type and fallback system id come only from the first access; any other
        // accesses are passed on in the list but don't shape these fields.
        val firstAccess = accesses.first()
        // A missing system gives an empty system name, and the system id falls back to the first
        // access's system id.
        DiscoveredLockingDeviceWithAccess(
            LockingDeviceMacAddress(lock.address),
            accesses.map { it.toAccess() },
            offlineKeys.map { it.toApiModel() },
            firstAccess.lockId.id,
            firstAccess.lockName,
            LockingDeviceTypes.fromSerialNumber(firstAccess.lockSerialNumber),
            system?.name ?: "",
            (system?.id ?: firstAccess.systemId).id,
            lock.willRekeyHappenOnNextConnect(lockCertificate),
            lock.advertisedBytes.encoded
        )
    } else if (offlineKeys.isNotEmpty()) {
        // This branch is reached only when there are no accesses, and offline keys take priority
        // over claim state, so a claimed lock with keys still lands here.
        DiscoveredLockingDeviceWithOfflineKey(
            LockingDeviceMacAddress(lock.address),
            offlineKeys.map { it.toApiModel() },
            publicKeyBytes = lock.advertisedBytes.encoded
        )
    } else if (!lock.isClaimed) {
        DiscoveredClaimableLockingDevice(
            LockingDeviceMacAddress(lock.address),
            lock.advertisedBytes.encoded
        )
    } else {
        DiscoveredUnknownLockingDevice(
            LockingDeviceMacAddress(lock.address)
        )
    }
}
