/*
 * Builds the unclaimed locking device fetching service for Koin from the unclaimed-device fetching
 * port and the system repository, both resolved from the scope it is given.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching.UnclaimedLockingDeviceFetchingService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UnclaimedLockingDeviceFetchingServiceDefinition :
    Function2<Scope, ParametersHolder, UnclaimedLockingDeviceFetchingService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        UnclaimedLockingDeviceFetchingService(
            unclaimedLockingDeviceFetchingPort = scope.get(),
            systemRepository = scope.get(),
        )
}
