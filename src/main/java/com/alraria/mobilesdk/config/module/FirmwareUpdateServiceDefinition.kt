/*
 * Builds a FirmwareUpdateService for Koin from seven collaborators taken from the resolving scope:
 * the firmware update and transfer-enable ports, the GATT clearing and close-on-handover setting
 * ports, the firmware repository, the lock operation authorization service and the synchronous
 * session-closing port.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.CloseGattOnHandoverSettingPort
import com.alraria.mobilesdk.core.port.spi.GattClearingPort
import com.alraria.mobilesdk.core.port.spi.LockSessionClosingSynchronouslyPort
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareEnableTransferPort
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareUpdatePort
import com.alraria.mobilesdk.core.service.LockOperationAuthorizationService
import com.alraria.mobilesdk.core.service.firmware.FirmwareUpdateService
import com.alraria.mobilesdk.domain.repository.FirmwareRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implements Function2, so an instance can serve wherever Koin expects a definition taking a scope
 * and parameters.
 */
class FirmwareUpdateServiceDefinition : Function2<Scope, ParametersHolder, FirmwareUpdateService> {
  /**
   * Ignores parametersHolder; each dependency is fetched by type, and Koin throws before the
   * service is built if any one of them has no definition.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): FirmwareUpdateService =
    FirmwareUpdateService(
      firmwareUpdatePort = scope.get<FirmwareUpdatePort>(),
      firmwareEnableTransferPort = scope.get<FirmwareEnableTransferPort>(),
      gattClearingPort = scope.get<GattClearingPort>(),
      closeGattOnHandoverSettingPort = scope.get<CloseGattOnHandoverSettingPort>(),
      firmwareRepository = scope.get<FirmwareRepository>(),
      lockOperationAuthorizationService = scope.get<LockOperationAuthorizationService>(),
      lockSessionClosingSynchronouslyPort = scope.get<LockSessionClosingSynchronouslyPort>()
    )
}
