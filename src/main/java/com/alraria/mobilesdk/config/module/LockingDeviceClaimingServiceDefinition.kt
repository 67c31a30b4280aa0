/*
 * Creates a LockingDeviceClaimingService for Koin from the system repository, the lock claiming
 * port and the installed-certificate fetching port, all taken from the scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.InstalledCertificateFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockClaimingPort
import com.alraria.mobilesdk.core.service.lockingdeviceclaiming.LockingDeviceClaimingService
import com.alraria.mobilesdk.domain.repository.SystemRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LockingDeviceClaimingServiceDefinition : Function2<Scope, ParametersHolder, LockingDeviceClaimingService> {
  /**
   * The claiming port goes into the constructor parameter named lockClaiming; parametersHolder is
   * never read, and Koin fails the whole creation if any type cannot be resolved.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LockingDeviceClaimingService =
    LockingDeviceClaimingService(
      systemRepository = scope.get<SystemRepository>(),
      lockClaiming = scope.get<LockClaimingPort>(),
      installedCertificateFetchingPort = scope.get<InstalledCertificateFetchingPort>(),
    )
}
