/*
 * Resolves a CoroutineScope from Koin on every call, using the qualifier and parameters fixed at
 * construction, so it serves as a plain () -> CoroutineScope provider.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DeactivateOperatingDeviceScopeLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CoroutineScope {

    override fun invoke(): CoroutineScope {
        // A KoinScopeComponent resolves from its own scope; any other component resolves through
        // RootScopeAccess.rootScopeOf instead.
        return when (component) {
            is KoinScopeComponent -> component.scope.get(qualifier = qualifier, parameters = parameters)
            else -> RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
