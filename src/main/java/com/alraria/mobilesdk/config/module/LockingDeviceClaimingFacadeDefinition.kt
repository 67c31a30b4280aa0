package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceClaimingFacade

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for the claiming facade. The claiming and registering services it uses are
 * resolved from the same scope.
 */
internal class LockingDeviceClaimingFacadeDefinition :
    Function2<Scope, ParametersHolder, LockingDeviceClaimingFacade> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = LockingDeviceClaimingFacade(
        lockingDeviceClaimingService = scope.get(),
        lockingDeviceRegisteringService = scope.get(),
        isConnectedToNetworkPort = scope.get(),
    )
}
