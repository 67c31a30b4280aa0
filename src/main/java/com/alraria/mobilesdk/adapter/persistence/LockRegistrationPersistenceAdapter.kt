/*
 * Connects the lock registration repository to a Room DAO: lock and system ids are turned into
 * strings before each DAO call, models become entities on save and are rebuilt as models on load
 * through the mapping extension functions.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.LockRegistrationDao
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockRegistrationModel
import com.alraria.mobilesdk.domain.repository.LockingDeviceRegistrationRepository

class LockRegistrationPersistenceAdapter(private val lockRegistrationDao: LockRegistrationDao) : LockingDeviceRegistrationRepository {

    /**
     * The UUID is passed in its standard string form, which is the form toModel parses back with
     * UUID.fromString.
     */
    override fun delete(lockingDeviceId: LockId) {
        lockRegistrationDao.deleteByLockId(lockingDeviceId.id.toString())
    }

    override fun deleteBySystemId(systemId: SystemId) {
        lockRegistrationDao.deleteBySystemId(systemId.id.toString())
    }

    override fun loadAll(): List<LockRegistrationModel> {
        return lockRegistrationDao.loadAll().map { it.toModel() }
    }

    override fun save(lockingDeviceRegistration: LockRegistrationModel) {
        lockRegistrationDao.insert(lockingDeviceRegistration.toEntity())
    }
}
