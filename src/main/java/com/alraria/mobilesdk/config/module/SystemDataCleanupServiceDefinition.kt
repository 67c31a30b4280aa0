/*
 * Creates a SystemDataCleanupService for Koin, handing it seven repositories (access, locking
 * device certificate, CSR, operating device activation, system, system API credential and locking
 * device registration) plus the system access token clearing port, all fetched from the scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.SystemAccessTokenClearingPort
import com.alraria.mobilesdk.core.service.activation.SystemDataCleanupService
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.domain.repository.CsrRepository
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.domain.repository.LockingDeviceRegistrationRepository
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SystemDataCleanupServiceDefinition : Function2<Scope, ParametersHolder, SystemDataCleanupService> {
  /**
   * Each argument is bound by name, so reordering these lines changes only the order of the
   * lookups and not the wiring; parametersHolder is ignored, and Koin throws before the service
   * exists if any of the eight types has no definition.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SystemDataCleanupService =
    SystemDataCleanupService(
      accessRepository = scope.get<AccessRepository>(),
      lockingDeviceCertificateRepository = scope.get<LockingDeviceCertificateRepository>(),
      csrRepository = scope.get<CsrRepository>(),
      operatingDeviceActivationRepository = scope.get<OperatingDeviceActivationRepository>(),
      systemRepository = scope.get<SystemRepository>(),
      systemApiCredentialRepository = scope.get<SystemApiCredentialRepository>(),
      systemAccessTokenClearingPort = scope.get<SystemAccessTokenClearingPort>(),
      lockingDeviceRegistrationRepository = scope.get<LockingDeviceRegistrationRepository>()
    )
}
