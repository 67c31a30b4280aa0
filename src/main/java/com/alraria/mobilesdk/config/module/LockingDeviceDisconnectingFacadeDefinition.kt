/*
 * Builds the disconnecting facade for Koin, resolving its session-closing and
 * receiver-unregistration ports and the lock connecting service from the scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.lockingdevicedisconnecting.LockingDeviceDisconnectingFacade

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LockingDeviceDisconnectingFacadeDefinition :
    Function2<Scope, ParametersHolder, LockingDeviceDisconnectingFacade> {
    /**
     * The coroutineScope argument is a binding looked up in the Koin scope, not the Koin scope
     * itself.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = LockingDeviceDisconnectingFacade(
        sessionClosingPort = scope.get(),
        receiverUnregistrationPort = scope.get(),
        lockConnectingService = scope.get(),
        coroutineScope = scope.get(),
    )
}
