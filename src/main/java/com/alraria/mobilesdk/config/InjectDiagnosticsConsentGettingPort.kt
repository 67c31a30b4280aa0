/*
 * Looks up a DiagnosticsConsentGettingPort in Koin each time it is invoked. Nothing is cached
 * here, so whether calls share one instance depends on the Koin definition.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentGettingPort
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectDiagnosticsConsentGettingPort(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DiagnosticsConsentGettingPort {
    override fun invoke(): DiagnosticsConsentGettingPort {
        return when (component) {
            is KoinScopeComponent -> {
                // The smart cast to KoinScopeComponent works only because component is a private
                // val. Koin's get takes its target type from the return type of invoke.
                val scope = component.scope
                scope.get(qualifier, parameters)
            }
            else -> {
                val scope = RootScopeAccess.rootScopeOf(component)
                scope.get(qualifier, parameters)
            }
        }
    }
}
