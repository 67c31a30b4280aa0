/*
 * Builds an OperatingDeviceActivationRefreshingService for Koin from the activation repository, a
 * network connectivity port, the activation status fetching port, the system refreshing service
 * and the domain event bus, all resolved from the scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.activationstatus.OperatingDeviceActivationStatusFetchingPort
import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.core.service.ISystemRefreshingService
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationRefreshingService
import com.alraria.mobilesdk.domain.port.DomainEventBus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OperatingDeviceActivationRefreshingServiceDefinition : Function2<Scope, ParametersHolder, OperatingDeviceActivationRefreshingService> {
  /**
   * The status fetching port is passed under the parameter name
   * operatingDeviceActivationStatusFetching, and the refreshing service is looked up through its
   * ISystemRefreshingService interface, as in the multitenancy migration definition; call-time
   * parameters are unused.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OperatingDeviceActivationRefreshingService =
    OperatingDeviceActivationRefreshingService(
      operatingDeviceActivationRepository = scope.get<OperatingDeviceActivationRepository>(),
      isConnectedToNetworkPort = scope.get<IsConnectedToNetworkPort>(),
      operatingDeviceActivationStatusFetching = scope.get<OperatingDeviceActivationStatusFetchingPort>(),
      systemRefreshingService = scope.get<ISystemRefreshingService>(),
      domainEventBus = scope.get<DomainEventBus>()
    )
}
