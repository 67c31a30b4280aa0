/*
 * Gives Koin a PlatformHttpClientFactory built around the scope's BuildPlatformHttpClientPort.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.BuildPlatformHttpClientPort
import com.alraria.mobilesdk.core.service.PlatformHttpClientFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PlatformHttpClientFactoryDefinition : Function2<Scope, ParametersHolder, PlatformHttpClientFactory> {
  /**
   * Passes the port positionally as the only constructor argument and ignores parametersHolder.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PlatformHttpClientFactory =
    PlatformHttpClientFactory(scope.get<BuildPlatformHttpClientPort>())
}
