/*
 * Contract for asking whether the device currently has any activations.
 */
package com.alraria.mobilesdk.core.service.activation

interface IOperatingDeviceActivationCheckingService {

    suspend fun hasOperatingDeviceActivations(): Boolean
}
