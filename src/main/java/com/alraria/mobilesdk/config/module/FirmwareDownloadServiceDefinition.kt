/*
 * Builds the firmware download service for Koin from a network connectivity port, a firmware
 * download port and a firmware repository, each resolved from the scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.firmware.FirmwareDownloadService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FirmwareDownloadServiceDefinition :
    Function2<Scope, ParametersHolder, FirmwareDownloadService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = FirmwareDownloadService(
        isConnectedToNetworkPort = scope.get(),
        downloadLockFirmwarePort = scope.get(),
        firmwareRepository = scope.get(),
    )
}
