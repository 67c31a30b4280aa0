/*
 * Supplies Koin with a LockOperationAuthorizationService built from the specific-permission login
 * port and the access repository, both resolved from the calling scope.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.LockLoginWithSpecificPermissionPort
import com.alraria.mobilesdk.core.service.LockOperationAuthorizationService
import com.alraria.mobilesdk.domain.repository.AccessRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LockOperationAuthorizationServiceDefinition : Function2<Scope, ParametersHolder, LockOperationAuthorizationService> {
  /**
   * Call-time parameters are unused, so each instance is wired from scope lookups alone.
   */
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LockOperationAuthorizationService =
    LockOperationAuthorizationService(
      loginWithSpecificPermissionPort = scope.get<LockLoginWithSpecificPermissionPort>(),
      accessRepository = scope.get<AccessRepository>(),
    )
}
