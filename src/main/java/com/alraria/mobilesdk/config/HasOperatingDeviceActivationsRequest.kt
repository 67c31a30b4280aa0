/*
 * Passes a check for operating device activations to the delegate, creating it through the Lazy on
 * first use and handing the Boolean callback over unchanged.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.OperatingDeviceActivationChecking
import kotlin.Lazy

internal fun hasOperatingDeviceActivationsRequest(
    callback: Consumer<Boolean>,
    operatingDeviceActivationCheckingDelegate: Lazy<OperatingDeviceActivationChecking>,
) = operatingDeviceActivationCheckingDelegate.value.hasOperatingDeviceActivations(callback)
