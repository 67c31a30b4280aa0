/*
 * Builds the locking device operating service for Koin from lock, unlock and event-listening ports
 * plus an authorization service, all resolved from the scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperatingService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LockingDeviceOperatingServiceDefinition :
    Function2<Scope, ParametersHolder, LockingDeviceOperatingService> {
    /**
     * Parameters passed at the call site are ignored.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = LockingDeviceOperatingService(
        lockLockingPort = scope.get(),
        lockUnlockingPort = scope.get(),
        lockEventListeningPort = scope.get(),
        lockOperationAuthorizationService = scope.get(),
    )
}
