/*
 * Hands out DiagnosticsConsentGetting through a no-argument function, resolving it in Koin each
 * time the function is called.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.DiagnosticsConsentGetting
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class DiagnosticsConsentGettingProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * A null qualifier selects the unqualified definition, and a null parameter block supplies no
     * parameters. The scope is the component's own or, failing that, the one from
     * RootScopeAccess.rootScopeOf.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<DiagnosticsConsentGetting>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<DiagnosticsConsentGetting>(qualifier, function)
    }
}
