/*
 * Wraps an activation model as the successful outcome of an activation attempt; construction
 * throws IllegalArgumentException unless the model's status is ACTIVE.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus

data class ActivationCompleted(val activation: OperatingDeviceActivationModel) : OperatingDeviceActivationResult {
    init {
        require(activation.status == OperatingDeviceActivationStatus.ACTIVE) {
            "Activation status must be ACTIVE, but was `${activation.status}`"
        }
    }
}
