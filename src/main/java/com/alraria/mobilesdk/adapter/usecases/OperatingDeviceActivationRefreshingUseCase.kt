/*
 * Runs the activation refresh asynchronously and hands the result to the caller's callback. A
 * coroutine is started in the injected scope, the refreshed activations are fetched from the
 * service and converted to external models, and the callback receives that list.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.OperatingDeviceActivationRefreshing
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceActivation
import com.alraria.mobilesdk.core.service.activation.IOperatingDeviceActivationRefreshingService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OperatingDeviceActivationRefreshingUseCase(
    private val operatingDeviceActivationRefreshingService: IOperatingDeviceActivationRefreshingService,
    private val coroutineScope: CoroutineScope,
) : OperatingDeviceActivationRefreshing {

    override fun refreshOperatingDeviceActivations(
        callback: Consumer<List<OperatingDeviceActivation>>,
    ) {
        // The method returns right away, and the callback runs later inside this coroutine on
        // whatever dispatcher the injected scope uses.
        coroutineScope.launch {
            val models = operatingDeviceActivationRefreshingService.refreshOperatingDeviceActivations()
            callback.accept(models.map { it.toExternalModel() })
        }
    }
}
