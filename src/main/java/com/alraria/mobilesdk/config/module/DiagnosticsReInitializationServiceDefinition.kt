/*
 * Builds the diagnostics re-initialization service for Koin from three collaborators resolved out
 * of the scope it receives; the parameters holder is never read.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsClearingPort
import com.alraria.mobilesdk.core.service.DiagnosticsReInitializationService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DiagnosticsReInitializationServiceDefinition :
    Function2<Scope, ParametersHolder, DiagnosticsReInitializationService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DiagnosticsReInitializationService {
        // The typed local fixes the type scope.get resolves for the clearing port, while the other
        // two arguments take their types from the constructor parameters.
        val clearingPort: DiagnosticsClearingPort = scope.get()
        return DiagnosticsReInitializationService(
            diagnosticsClearing = clearingPort,
            diagnosticsIdGetting = scope.get(),
            diagnosticsCollectionReInitialization = scope.get(),
        )
    }
}
