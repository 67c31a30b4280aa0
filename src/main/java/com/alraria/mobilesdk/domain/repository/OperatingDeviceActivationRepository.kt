/*
 * Declares persistence of OperatingDeviceActivationModel records, with lookup by
 * OperatingDeviceActivationStatus so callers can select activations in a given state.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationId
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus

interface OperatingDeviceActivationRepository {
    fun findByActivationStatus(activationStatus: OperatingDeviceActivationStatus): List<OperatingDeviceActivationModel>

    fun save(operatingDeviceActivationModel: OperatingDeviceActivationModel)

    /**
     * Kept separate from save, so implementations can treat a new record and a changed existing
     * one differently.
     */
    fun update(operatingDeviceActivation: OperatingDeviceActivationModel)

    fun findAll(): List<OperatingDeviceActivationModel>

    /**
     * Removes by the typed OperatingDeviceActivationId rather than by model.
     */
    fun deleteById(operatingDeviceActivationId: OperatingDeviceActivationId)
}
