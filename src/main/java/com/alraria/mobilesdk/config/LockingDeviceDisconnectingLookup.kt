/*
 * Fetches a LockingDeviceDisconnecting from Koin each time it is invoked, with a fixed qualifier
 * and parameters, so it can be handed on as a () -> LockingDeviceDisconnecting.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceDisconnecting
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LockingDeviceDisconnectingLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LockingDeviceDisconnecting {
    override fun invoke(): LockingDeviceDisconnecting {
        // The requested type comes from the declared return type; the when only chooses between
        // the component's own scope and RootScopeAccess.rootScopeOf.
        return when (component) {
            is KoinScopeComponent -> component.scope.get(qualifier = qualifier, parameters = parameters)
            else -> RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
