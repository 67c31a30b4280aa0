package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceClaimingFacade
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceClaimingService
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceRegisteringService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for the claiming facade. The claiming and registering services it uses are
 * resolved from the same scope.
 *
 * The facade depends on two other services, so their definitions and all their dependencies must
 * resolve first. A failure in either one surfaces when the facade is built.
 */
internal class LockingDeviceClaimingFacadeDefinition :
    Function2<Scope, ParametersHolder, LockingDeviceClaimingFacade> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LockingDeviceClaimingFacade =
        LockingDeviceClaimingFacade(
            lockingDeviceClaimingService = scope.get<LockingDeviceClaimingService>(),
            lockingDeviceRegisteringService = scope.get<LockingDeviceRegisteringService>(),
            isConnectedToNetworkPort = scope.get<IsConnectedToNetworkPort>(),
        )
}
