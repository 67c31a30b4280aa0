/*
 * Turns a manual device deactivation into an asynchronous callback result. A coroutine in the
 * injected scope asks the service to deactivate the device from the given system. The service's
 * success or failure result is mapped to the public result type, and any failure reason is given
 * as a fixed text message.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.OperatingDeviceDeactivating
import com.alraria.mobilesdk.core.service.activation.IManualOperatingDeviceDeactivatingService
import com.alraria.mobilesdk.domain.model.toSystemId
import com.alraria.mobilesdk.logger.MobileSdkLogger

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OperatingDeviceDeactivatingUseCase(
    private val operatingDeviceDeactivatingService: IManualOperatingDeviceDeactivatingService,
    private val coroutineScope: CoroutineScope,
) : OperatingDeviceDeactivating {

    private val logger = MobileSdkLogger(OperatingDeviceDeactivatingUseCase::class.java)

    /**
     * Because this `when` is an expression, it must cover every reason, so adding a reason means
     * adding a message here.
     */
    private fun IManualOperatingDeviceDeactivatingService.FailureReason.toApiModel(): String = when (this) {
        IManualOperatingDeviceDeactivatingService.FailureReason.PlatformError -> "Internal deactivation failure"
        IManualOperatingDeviceDeactivatingService.FailureReason.NotActivatedIntoSystem -> "Operating device is not activated to given system"
        IManualOperatingDeviceDeactivatingService.FailureReason.NetworkError -> "Deactivation requires network connection"
    }

    override fun deactivateOperatingDevice(systemId: UUID, callback: Consumer<OperatingDeviceDeactivating.Result>) {
        coroutineScope.launch {
            // An exception thrown by the service call is caught below, so the caller still gets a
            // Failure instead of no callback.
            try {
                val result = operatingDeviceDeactivatingService.deactivateOperatingDeviceFromSystem(
                    id = systemId.toSystemId(),
                )
                when (result) {
                    is IManualOperatingDeviceDeactivatingService.Result.Success -> {
                        callback.accept(OperatingDeviceDeactivating.Result.Success)
                    }

                    is IManualOperatingDeviceDeactivatingService.Result.Failure -> {
                        callback.accept(OperatingDeviceDeactivating.Result.Failure(result.reason.toApiModel()))
                    }
                }
            } catch (ex: Exception) {
                logger.error("Failed to deactivate operating device", ex)
                // This text is the same as the PlatformError message, so a caller can't tell a
                // thrown exception from a reported platform error by the message alone.
                callback.accept(OperatingDeviceDeactivating.Result.Failure("Internal deactivation failure"))
            }
        }
    }
}
