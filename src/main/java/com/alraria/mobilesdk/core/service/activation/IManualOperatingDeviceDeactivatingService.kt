/*
 * Contract for removing this device from a system by id. The suspend call returns success or a
 * failure with one of three reasons.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.domain.model.SystemId

interface IManualOperatingDeviceDeactivatingService {
    suspend fun deactivateOperatingDeviceFromSystem(id: SystemId): Result

    sealed interface Result {
        data object Success : Result
        data class Failure(val reason: FailureReason) : Result
    }

    enum class FailureReason { PlatformError, NotActivatedIntoSystem, NetworkError }
}
