/*
 * Connects the operating device activation repository to its Room DAO, turning ids and statuses
 * into strings for the DAO calls and mapping between entities and models with the imported
 * conversion functions. Save and update both map the model through toEntity, but save calls the
 * DAO insert while update calls the DAO update.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.OperatingDeviceActivationDao
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.adapter.persistence.room.toModel
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationId
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository

class OperatingDeviceActivationPersistenceAdapter(private val operatingDeviceActivationDao: OperatingDeviceActivationDao) :
    OperatingDeviceActivationRepository {

    override fun deleteById(operatingDeviceActivationId: OperatingDeviceActivationId) {
        operatingDeviceActivationDao.deleteById(operatingDeviceActivationId.id.toString())
    }

    override fun findAll(): List<OperatingDeviceActivationModel> {
        return operatingDeviceActivationDao.loadAll().map { it.toModel() }
    }

    override fun findByActivationStatus(activationStatus: OperatingDeviceActivationStatus): List<OperatingDeviceActivationModel> {
        // The status is matched by its enum constant name, so renaming a constant in
        // OperatingDeviceActivationStatus stops matching rows whose status column holds the old
        // name.
        return operatingDeviceActivationDao.findByActivationStatus(activationStatus.name).map { it.toModel() }
    }

    override fun save(operatingDeviceActivationModel: OperatingDeviceActivationModel) {
        operatingDeviceActivationDao.insert(operatingDeviceActivationModel.toEntity())
    }

    override fun update(operatingDeviceActivation: OperatingDeviceActivationModel) {
        operatingDeviceActivationDao.update(operatingDeviceActivation.toEntity())
    }
}
