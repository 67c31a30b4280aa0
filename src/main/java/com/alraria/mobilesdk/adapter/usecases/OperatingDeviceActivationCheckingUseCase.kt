/*
 * Answers whether any operating device activations exist. It asks the checking service inside a
 * coroutine on the injected scope and passes the boolean to the callback, so the call returns
 * before the answer arrives.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.OperatingDeviceActivationChecking
import com.alraria.mobilesdk.core.service.activation.IOperatingDeviceActivationCheckingService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OperatingDeviceActivationCheckingUseCase(
    private val operatingDeviceActivationGettingService: IOperatingDeviceActivationCheckingService,
    private val coroutineScope: CoroutineScope
) : OperatingDeviceActivationChecking {

    override fun hasOperatingDeviceActivations(callback: Consumer<Boolean>) {
        // The callback runs on the scope's dispatcher, not necessarily on the calling thread.
        coroutineScope.launch {
            val hasActivations = operatingDeviceActivationGettingService.hasOperatingDeviceActivations()
            callback.accept(hasActivations)
        }
    }
}
