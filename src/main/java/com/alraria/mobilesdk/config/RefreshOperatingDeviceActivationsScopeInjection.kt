/*
 * Looks up a CoroutineScope in Koin on each invocation, forwarding the stored qualifier and
 * parameters without caching the result.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class RefreshOperatingDeviceActivationsScopeInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<CoroutineScope> {
    override operator fun invoke(): CoroutineScope {
        // A scoped component resolves from its own scope and any other from the root scope given
        // by RootScopeAccess; the inferred return type makes Koin search for a CoroutineScope
        // definition.
        return if (component is KoinScopeComponent) {
            component.scope.get(qualifier = qualifier, parameters = parameters)
        } else {
            RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
