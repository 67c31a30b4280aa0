/*
 * Each invoke looks up a CoroutineScope in Koin with the stored qualifier and parameters, letting
 * the object act as a () -> CoroutineScope factory.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DisconnectFromLockingDeviceScopeLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CoroutineScope {

    override fun invoke(): CoroutineScope {
        // The type check picks where the lookup runs: the component's own Koin scope when it has
        // one, otherwise the scope RootScopeAccess.rootScopeOf returns.
        return when (component) {
            is KoinScopeComponent -> component.scope.get(qualifier = qualifier, parameters = parameters)
            else -> RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
