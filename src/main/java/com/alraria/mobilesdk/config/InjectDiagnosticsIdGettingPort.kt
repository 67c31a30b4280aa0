/*
 * Resolves a DiagnosticsIdGettingPort through Koin. It picks the component's own scope if the
 * component is a KoinScopeComponent, and otherwise falls back to the RootScopeAccess lookup.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsIdGettingPort
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectDiagnosticsIdGettingPort(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DiagnosticsIdGettingPort {
    override fun invoke(): DiagnosticsIdGettingPort {
        return when (component) {
            is KoinScopeComponent -> {
                val scope = component.scope
                // A null qualifier asks for the unqualified definition. If parameters are given,
                // Koin hands them to that definition when it builds the instance.
                scope.get(qualifier, parameters)
            }
            else -> {
                val scope = RootScopeAccess.rootScopeOf(component)
                scope.get(qualifier, parameters)
            }
        }
    }
}
