/*
 * Resolves a DiagnosticsCollectionInitializationPort from Koin on demand. It uses the component's
 * own scope when it has one, and otherwise the scope that RootScopeAccess.rootScopeOf returns for
 * it.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionInitializationPort
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class DiagnosticsCollectionInitializationPortProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * Looks the port up again on every call, with nothing cached here. The qualifier and parameter
     * block pass to Koin unchanged.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<DiagnosticsCollectionInitializationPort>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<DiagnosticsCollectionInitializationPort>(qualifier, function)
    }
}
