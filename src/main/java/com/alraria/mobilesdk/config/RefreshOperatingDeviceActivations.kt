/*
 * Defers a refresh of operating device activations as a suspend function of a CoroutineScope;
 * running it gets the refreshing service from the Lazy and hands it the callback, which receives
 * the activation list.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.OperatingDeviceActivationRefreshing
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceActivation
import kotlinx.coroutines.CoroutineScope

internal class RefreshOperatingDeviceActivations(
    private val callback: Consumer<List<OperatingDeviceActivation>>,
    private val operatingDeviceActivationRefreshing: Lazy<OperatingDeviceActivationRefreshing>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        operatingDeviceActivationRefreshing.value
            .refreshOperatingDeviceActivations(callback)
    }
}
