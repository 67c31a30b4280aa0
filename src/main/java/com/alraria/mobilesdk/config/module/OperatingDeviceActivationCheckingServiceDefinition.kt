/*
 * Builds the activation checking service for Koin with its single dependency, the operating device
 * activation repository, resolved from the scope; call-site parameters are ignored.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationCheckingService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OperatingDeviceActivationCheckingServiceDefinition :
    Function2<Scope, ParametersHolder, OperatingDeviceActivationCheckingService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        OperatingDeviceActivationCheckingService(
            operatingDeviceActivationRepository = scope.get(),
        )
}
