/*
 * Resolves LockingDeviceDiscoveryStarting through Koin on demand, so a caller can hold the
 * provider early and obtain the implementation only at the moment discovery is needed.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceDiscoveryStarting
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class LockingDeviceDiscoveryStartingProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LockingDeviceDiscoveryStarting {
    /**
     * The lookup uses the component's scope when it has one; otherwise it uses RootScopeAccess,
     * passing the same qualifier and parameter supplier either way.
     */
    override fun invoke(): LockingDeviceDiscoveryStarting = if (component is KoinScopeComponent) {
        component.scope.get(LockingDeviceDiscoveryStarting::class, qualifier, parameters)
    } else {
        RootScopeAccess.rootScopeOf(component).get(LockingDeviceDiscoveryStarting::class, qualifier, parameters)
    }
}
