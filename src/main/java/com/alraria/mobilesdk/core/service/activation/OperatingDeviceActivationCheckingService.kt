/*
 * Answers whether the device has at least one activation by querying the repository for ACTIVE
 * activations only, so a device with only pending activations gets false.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository

class OperatingDeviceActivationCheckingService(
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
) : IOperatingDeviceActivationCheckingService {

    override suspend fun hasOperatingDeviceActivations(): Boolean {
        return operatingDeviceActivationRepository.findByActivationStatus(OperatingDeviceActivationStatus.ACTIVE).isNotEmpty()
    }
}
