/*
 * Supplies the LockingDeviceKeepAlive API from Koin on each invocation. Wrapped with Kotlin's
 * lazy, it fits the Lazy<LockingDeviceKeepAlive> that keepConnectionAlive takes.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceKeepAlive
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectLockingDeviceKeepAlive(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> LockingDeviceKeepAlive {
    override fun invoke(): LockingDeviceKeepAlive {
        // component must stay a val for the smart cast below. The KoinScopeComponent branch uses
        // that component's scope, and any other component goes through RootScopeAccess.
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
