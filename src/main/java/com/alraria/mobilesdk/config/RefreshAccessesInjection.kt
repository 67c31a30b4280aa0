/*
 * Supplies AccessRefreshing from Koin as a zero-argument function, doing a fresh lookup with the
 * stored qualifier and parameters on every call rather than caching the result.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.AccessRefreshing
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [AccessRefreshing] from the component's own scope, or from the root scope otherwise.
 */
internal class RefreshAccessesInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<AccessRefreshing> {
    override operator fun invoke(): AccessRefreshing {
        // The type check is made on each call; since the inferred return type picks the
        // definition, a missing AccessRefreshing binding makes Koin throw rather than return null.
        return if (component is KoinScopeComponent) {
            component.scope.get(qualifier = qualifier, parameters = parameters)
        } else {
            RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
