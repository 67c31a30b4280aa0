/*
 * Resolves LockingDeviceEventListening from Koin only when invoked, not when this object is built,
 * so construction never touches Koin.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceEventListening
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectLockingDeviceEventListening(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> LockingDeviceEventListening {
    override fun invoke(): LockingDeviceEventListening {
        return when (component) {
            is KoinScopeComponent -> {
                val scope = component.scope
                scope.get(qualifier, parameters)
            }
            else -> {
                // This branch is reached for a plain KoinComponent. The resolved type is inferred
                // from the return type of invoke, and a missing definition makes Koin's get throw.
                val scope = RootScopeAccess.rootScopeOf(component)
                scope.get(qualifier, parameters)
            }
        }
    }
}
