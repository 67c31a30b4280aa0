/*
 * Declares the storage contract for access models, looked up by system, by lock identifier or by
 * the public key bytes a locking device advertises.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.PermissionModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes
import java.time.OffsetDateTime

interface AccessRepository  {

    /**
     * Takes the full list of accesses for one system in a single call.
     */
    fun replaceAccesses(systemId: SystemId, accesses: List<AccessModel>)

    fun findAllBySystemId(systemId: SystemId): List<AccessModel>

    fun findAllByAdvertisedPublicKeyBytes(publicKeyBytes: LockingDeviceAdvertisedPublicKeyBytes): List<AccessModel>

    fun findAllByLockId(lockId: LockId): List<AccessModel>

    /**
     * The caller passes in the current time instead of it being read here, and the nullable result
     * lets an implementation report that no access fits the lock and permission.
     */
    fun findValidAccessForLock(
        lockingDeviceAdvertisedPublicKeyBytes: LockingDeviceAdvertisedPublicKeyBytes,
        permission: PermissionModel,
        now: OffsetDateTime
    ): AccessModel?
}
