/*
 * Resolves a CoroutineScope from Koin whenever invoked, choosing the component's own scope or the
 * one RootScopeAccess.rootScopeOf returns.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class InitializeCoroutineScopeProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * The qualifier and parameter block go to Koin unchanged; with a null qualifier Koin uses the
     * unqualified CoroutineScope definition.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<CoroutineScope>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<CoroutineScope>(qualifier, function)
    }
}
