/*
 * Builds the manual deactivation service for Koin from eleven collaborators resolved out of the
 * scope: a network check, audit log and registration sending, the activation repository, a data
 * cleanup service, and ports that deactivate the device or tsm endpoint or clear the environment
 * URL, access token, database and legacy client credentials.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.service.activation.ManualOperatingDeviceDeactivationService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ManualOperatingDeviceDeactivationServiceDefinition :
    Function2<Scope, ParametersHolder, ManualOperatingDeviceDeactivationService> {
    /**
     * Each of the eleven bindings must exist before this service can be created; the first missing
     * one throws.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        ManualOperatingDeviceDeactivationService(
            isConnectedToNetworkPort = scope.get(),
            auditLogSendingService = scope.get(),
            registrationSendingService = scope.get(),
            operatingDeviceActivationRepository = scope.get(),
            systemDataCleanupService = scope.get(),
            operatingDeviceDeactivationPort = scope.get(),
            environmentUrlClearingPort = scope.get(),
            accessTokenClearingPort = scope.get(),
            databaseClearingPort = scope.get(),
            legacyClientCredentialClearingPort = scope.get(),
            tsmEndpointDeactivationPort = scope.get(),
        )
}
