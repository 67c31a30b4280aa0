/*
 * Serves the system repository from a Room DAO, passing system ids as strings and mapping between
 * entities and models with the imported conversion functions.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.SystemDao
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.adapter.persistence.room.toModel
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.mobilesdk.domain.repository.SystemRepository

class SystemPersistenceAdapter(private val systemDao: SystemDao) : SystemRepository {

    override fun deleteSystemById(systemId: SystemId) {
        systemDao.deleteSystemById(systemId.id.toString())
    }

    override fun getAllSystems(): List<SystemModel> {
        return systemDao.loadAll().map { it.toModel() }
    }

    override fun getSystemById(id: SystemId): SystemModel? {
        // Gives null when the DAO finds no system with this id, because the safe call skips
        // toModel.
        return systemDao.loadBySystemId(id.id.toString())?.toModel()
    }

    override fun saveSystem(systemModel: SystemModel) {
        systemDao.insert(systemModel.toEntity())
    }
}
