/*
 * Wraps a Koin lookup of LockDiscoveryStopping in a function object, so the instance is fetched
 * only when invoke runs, not when the provider is built.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockDiscoveryStopping
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class LockDiscoveryStoppingProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LockDiscoveryStopping {
    /**
     * Checking for KoinScopeComponent picks the component's own scope first, and RootScopeAccess
     * serves every other component with identical lookup arguments.
     */
    override fun invoke(): LockDiscoveryStopping = if (component is KoinScopeComponent) {
        component.scope.get(LockDiscoveryStopping::class, qualifier, parameters)
    } else {
        RootScopeAccess.rootScopeOf(component).get(LockDiscoveryStopping::class, qualifier, parameters)
    }
}
