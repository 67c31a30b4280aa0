/*
 * Builds the access-fetching facade for Koin by resolving each of its five collaborators from the
 * given scope, so each one needs a binding that scope can reach.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.accessfetching.AccessFetchingFacade

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AccessFetchingFacadeDefinition :
    Function2<Scope, ParametersHolder, AccessFetchingFacade> {
    /**
     * The parameters holder is ignored, and a missing binding makes scope.get throw here.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = AccessFetchingFacade(
        accessRefreshingService = scope.get(),
        certificateFetching = scope.get(),
        clientCertificateStatusRefreshing = scope.get(),
        operatingDeviceActivationRefreshingService = scope.get(),
        auditLogSequenceNumberRefreshingService = scope.get(),
    )
}
