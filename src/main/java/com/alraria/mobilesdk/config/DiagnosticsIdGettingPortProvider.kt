/*
 * Resolves a DiagnosticsIdGettingPort from Koin whenever invoked, so callers that hold only a ()
 * -> Any? can obtain it lazily.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsIdGettingPort
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class DiagnosticsIdGettingPortProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * The smart cast after the is-check lets the component's scope be read directly; other
     * components go through RootScopeAccess.rootScopeOf.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<DiagnosticsIdGettingPort>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<DiagnosticsIdGettingPort>(qualifier, function)
    }
}
