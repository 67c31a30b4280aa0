/*
 * Supplies a DiagnosticsCollectionInitializationPort on demand by resolving it from Koin. It uses
 * the component's own scope when it has one, and otherwise the scope that
 * RootScopeAccess.rootScopeOf gives for it.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionInitializationPort
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Because it is a () -> DiagnosticsCollectionInitializationPort, it can be handed to anything that
 * expects a provider function, such as Kotlin's lazy.
 */
class InjectDiagnosticsCollectionInitializationPort(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DiagnosticsCollectionInitializationPort {
    override fun invoke(): DiagnosticsCollectionInitializationPort {
        return when (component) {
            is KoinScopeComponent -> {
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
