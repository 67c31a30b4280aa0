/*
 * Provides Koin with a MultitenancyMigrationService assembled from eight scope lookups: the
 * system, system API credential and operating device activation repositories, the legacy client
 * credential getter, the system refreshing service, the environment URL getter without a default,
 * the TSM endpoint ID getter and a coroutine dispatcher.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlGettingWithoutDefaultUrlPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointIdGettingPort
import com.alraria.mobilesdk.core.port.spi.clientcredentials.LegacyClientCredentialGettingPort
import com.alraria.mobilesdk.core.service.ISystemRefreshingService
import com.alraria.mobilesdk.core.service.MultitenancyMigrationService
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import com.alraria.mobilesdk.domain.repository.SystemRepository
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MultitenancyMigrationServiceDefinition : Function2<Scope, ParametersHolder, MultitenancyMigrationService> {
  /**
   * The refreshing service is requested through its ISystemRefreshingService interface and the
   * dispatcher by the plain CoroutineDispatcher type, so the scope needs an unqualified definition
   * of each; parametersHolder is ignored.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MultitenancyMigrationService =
    MultitenancyMigrationService(
      systemRepository = scope.get<SystemRepository>(),
      legacyClientCredentialGettingPort = scope.get<LegacyClientCredentialGettingPort>(),
      systemRefreshingService = scope.get<ISystemRefreshingService>(),
      systemApiCredentialRepository = scope.get<SystemApiCredentialRepository>(),
      environmentUrlGettingWithoutDefaultUrlPort = scope.get<EnvironmentUrlGettingWithoutDefaultUrlPort>(),
      tsmEndpointIdGettingPort = scope.get<TsmEndpointIdGettingPort>(),
      operatingDeviceActivationRepository = scope.get<OperatingDeviceActivationRepository>(),
      coroutineDispatcher = scope.get<CoroutineDispatcher>(),
    )
}
