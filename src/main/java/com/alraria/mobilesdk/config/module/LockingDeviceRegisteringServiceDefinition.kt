/*
 * Builds the locking device registering service for Koin from a registration port, a registration
 * repository, a registration sending port and an event sending port, each resolved from the scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceRegisteringService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LockingDeviceRegisteringServiceDefinition :
    Function2<Scope, ParametersHolder, LockingDeviceRegisteringService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = LockingDeviceRegisteringService(
        lockRegistrationPort = scope.get(),
        lockingDeviceRegistrationRepository = scope.get(),
        lockRegistrationSendingPort = scope.get(),
        eventSendingPort = scope.get(),
    )
}
