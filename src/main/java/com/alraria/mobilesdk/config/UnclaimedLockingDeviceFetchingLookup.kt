/*
 * Hands out an UnclaimedLockingDeviceFetching looked up in Koin on every call, with the qualifier
 * and parameters captured at construction, so the object can serve as its provider function.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.UnclaimedLockingDeviceFetching
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class UnclaimedLockingDeviceFetchingLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> UnclaimedLockingDeviceFetching {
    override fun invoke(): UnclaimedLockingDeviceFetching {
        // A KoinScopeComponent resolves from its own scope, and every other component from the
        // scope RootScopeAccess.rootScopeOf returns.
        return when (component) {
            is KoinScopeComponent -> component.scope.get(qualifier = qualifier, parameters = parameters)
            else -> RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
