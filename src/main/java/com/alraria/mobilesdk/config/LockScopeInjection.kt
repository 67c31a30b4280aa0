/*
 * Looks up a CoroutineScope in Koin on every call with the optional qualifier and parameters;
 * whether the same scope instance comes back depends on how that definition is declared.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class LockScopeInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<CoroutineScope> {
    override operator fun invoke(): CoroutineScope {
        // Prefers the component's own Koin scope and otherwise uses the root scope from
        // RootScopeAccess; a null qualifier selects the unqualified CoroutineScope definition.
        return if (component is KoinScopeComponent) {
            component.scope.get(qualifier = qualifier, parameters = parameters)
        } else {
            RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
