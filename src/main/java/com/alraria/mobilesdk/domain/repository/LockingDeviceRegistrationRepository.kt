/*
 * Declares storage for lock registrations: saving one at a time, loading them all, and deleting by
 * lock identifier or by system.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockRegistrationModel

/**
 * Repository for handling persistence of registered locking devices.
 */
interface LockingDeviceRegistrationRepository {

    fun save(lockingDeviceRegistration: LockRegistrationModel)

    fun loadAll(): List<LockRegistrationModel>

    /**
     * Deletes by lock identifier rather than by passing the whole model.
     */
    fun delete(lockingDeviceId: LockId)

    fun deleteBySystemId(systemId: SystemId)
}
