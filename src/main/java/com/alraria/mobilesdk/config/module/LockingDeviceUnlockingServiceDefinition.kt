/*
 * Wires a LockingDeviceUnlockingService for Koin from the scope's lock unlocking port and event
 * listening port.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.LockUnlockingPort
import com.alraria.mobilesdk.core.service.unlocking.LockingDeviceUnlockingService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LockingDeviceUnlockingServiceDefinition : Function2<Scope, ParametersHolder, LockingDeviceUnlockingService> {
  /**
   * Mirrors the locking definition: the EventListeningPort lookup is shared by type with it, and
   * parametersHolder is ignored.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LockingDeviceUnlockingService =
    LockingDeviceUnlockingService(
      lockUnlockingPort = scope.get<LockUnlockingPort>(),
      lockEventListeningPort = scope.get<EventListeningPort>(),
    )
}
