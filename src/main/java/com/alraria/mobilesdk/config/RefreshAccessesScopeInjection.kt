/*
 * Resolves a CoroutineScope from Koin on each invocation with the stored qualifier and parameters;
 * nothing is cached between calls.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class RefreshAccessesScopeInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<CoroutineScope> {
    override operator fun invoke(): CoroutineScope {
        // Scoped components resolve inside their own scope, others in the root scope from
        // RootScopeAccess; with a null qualifier Koin uses the default CoroutineScope definition.
        return if (component is KoinScopeComponent) {
            component.scope.get(qualifier = qualifier, parameters = parameters)
        } else {
            RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
