/*
 * Supplies a DiagnosticsConsentGettingPort through a function object: invoke asks Koin for it,
 * from the component's own scope when it is a KoinScopeComponent.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentGettingPort
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class DiagnosticsConsentGettingPortProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<DiagnosticsConsentGettingPort>(qualifier, function)
    } else {
        // Components without a scope of their own fall back to the scope
        // RootScopeAccess.rootScopeOf returns. Koin's get throws if no definition matches.
        RootScopeAccess.rootScopeOf(component).get<DiagnosticsConsentGettingPort>(qualifier, function)
    }
}
