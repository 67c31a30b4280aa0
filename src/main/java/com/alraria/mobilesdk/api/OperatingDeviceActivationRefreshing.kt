/*
 * Refresh contract that delivers the activation list to the callback, with no separate failure
 * result.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceActivation

interface OperatingDeviceActivationRefreshing {
    fun refreshOperatingDeviceActivations(callback: Consumer<List<OperatingDeviceActivation>>)
}
