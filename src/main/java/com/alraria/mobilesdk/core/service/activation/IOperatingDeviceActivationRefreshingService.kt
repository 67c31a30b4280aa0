/*
 * Contract for refreshing the device's activations, suspending until it returns the resulting list
 * of activation models.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel

interface IOperatingDeviceActivationRefreshingService {

    suspend fun refreshOperatingDeviceActivations(): List<OperatingDeviceActivationModel>
}
