/*
 * Provides a Koin-managed CoroutineScope, where the qualifier selects which CoroutineScope
 * definition is meant.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectKeepConnectionAliveScope(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CoroutineScope {
    /**
     * Each call resolves afresh, from component.scope for a KoinScopeComponent and otherwise from
     * the scope that RootScopeAccess.rootScopeOf returns. Koin's get throws if no matching
     * definition exists.
     */
    override fun invoke(): CoroutineScope {
        return when (component) {
            is KoinScopeComponent -> {
                val scope = component.scope
                scope.get(qualifier, parameters)
            }
            else -> {
                val scope = RootScopeAccess.rootScopeOf(component)
                scope.get(qualifier, parameters)
            }
        }
    }
}
