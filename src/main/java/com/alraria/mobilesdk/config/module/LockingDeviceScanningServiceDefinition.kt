/*
 * Builds the scanning service for Koin from permission-checking, scanning and stop-scanning
 * collaborators plus a discovered-locking-device model factory, all resolved from the scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.lockingdevicediscovery.LockingDeviceScanningService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LockingDeviceScanningServiceDefinition :
    Function2<Scope, ParametersHolder, LockingDeviceScanningService> {
    /**
     * Any of the four missing from the scope makes construction throw.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = LockingDeviceScanningService(
        permissionChecking = scope.get(),
        lockScanning = scope.get(),
        stopScanning = scope.get(),
        discoveredLockingDeviceModelFactory = scope.get(),
    )
}
