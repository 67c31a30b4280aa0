/*
 * Looks up a LockingDeviceLocking in Koin each time it is invoked and forwards the optional
 * qualifier and parameters, so it can act as the initializer of a Lazy.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceLocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class LockLockingInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<LockingDeviceLocking> {
    override operator fun invoke(): LockingDeviceLocking {
        // A component with its own Koin scope resolves from that scope; any other component
        // resolves from the root scope that RootScopeAccess returns for it.
        return if (component is KoinScopeComponent) {
            // The reified get picks its definition from the return type, and Koin throws if no
            // matching definition exists.
            component.scope.get(qualifier = qualifier, parameters = parameters)
        } else {
            RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
