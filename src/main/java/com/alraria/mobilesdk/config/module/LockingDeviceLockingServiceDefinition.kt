/*
 * Wires a LockingDeviceLockingService for Koin from the scope's lock locking port and event
 * listening port.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.LockLockingPort
import com.alraria.mobilesdk.core.service.locking.LockingDeviceLockingService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LockingDeviceLockingServiceDefinition : Function2<Scope, ParametersHolder, LockingDeviceLockingService> {
  /**
   * Passes the EventListeningPort as lockEventListeningPort; the unlocking definition resolves the
   * same type, so both services receive whatever the scope provides for it.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LockingDeviceLockingService =
    LockingDeviceLockingService(
      lockLockingPort = scope.get<LockLockingPort>(),
      lockEventListeningPort = scope.get<EventListeningPort>(),
    )
}
