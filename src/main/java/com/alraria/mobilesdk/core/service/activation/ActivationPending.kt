/*
 * Wraps an activation model as the outcome of an activation that is still waiting to complete;
 * construction throws IllegalArgumentException unless the model's status is PENDING.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus

data class ActivationPending(val activation: OperatingDeviceActivationModel) : OperatingDeviceActivationResult {
    init {
        require(activation.status == OperatingDeviceActivationStatus.PENDING) {
            "Activation status must be PENDING, but was `${activation.status}`"
        }
    }
}
