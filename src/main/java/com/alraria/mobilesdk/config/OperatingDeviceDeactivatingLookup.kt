/*
 * Resolves an OperatingDeviceDeactivating from Koin on each invocation, so callers holding it as a
 * () -> OperatingDeviceDeactivating get the binding for the stored qualifier and parameters.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.OperatingDeviceDeactivating
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class OperatingDeviceDeactivatingLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> OperatingDeviceDeactivating {
    override fun invoke(): OperatingDeviceDeactivating {
        // The component's own scope is used when it is a KoinScopeComponent; any other component
        // resolves via RootScopeAccess.rootScopeOf.
        return when (component) {
            is KoinScopeComponent -> component.scope.get(qualifier = qualifier, parameters = parameters)
            else -> RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
