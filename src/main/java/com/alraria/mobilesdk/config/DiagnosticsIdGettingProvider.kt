/*
 * Supplies DiagnosticsIdGetting via invoke, looking it up in the component's Koin scope or in the
 * one RootScopeAccess.rootScopeOf returns.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.DiagnosticsIdGetting
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class DiagnosticsIdGettingProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * The result is typed Any?, so callers must cast it. Whether repeated calls yield one instance
     * depends on the Koin definition.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<DiagnosticsIdGetting>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<DiagnosticsIdGetting>(qualifier, function)
    }
}
