/*
 * Provides a CoroutineScope resolved from Koin under the given qualifier and parameters, so that
 * several CoroutineScope definitions can be told apart.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectListenToLockingDeviceEventsScope(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        // Only a KoinScopeComponent carries its own scope, so any other KoinComponent goes through
        // RootScopeAccess.rootScopeOf instead. Both paths then make the same lookup.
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
