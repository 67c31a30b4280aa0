/*
 * Builds the discovered-locking-device model factory for Koin, handing it four repositories
 * resolved from the scope; call-site parameters are ignored.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.DiscoveredLockingDeviceModelFactory

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DiscoveredLockingDeviceModelFactoryDefinition :
    Function2<Scope, ParametersHolder, DiscoveredLockingDeviceModelFactory> {
    /**
     * Arguments resolve in the order written, so the first binding missing from the scope ends
     * construction with an exception.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = DiscoveredLockingDeviceModelFactory(
        accessRepository = scope.get(),
        systemRepository = scope.get(),
        lockingDeviceCertificateRepository = scope.get(),
        offlineKeyRepository = scope.get(),
    )
}
