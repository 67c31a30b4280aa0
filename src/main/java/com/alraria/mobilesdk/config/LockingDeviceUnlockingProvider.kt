/*
 * Provides LockingDeviceUnlocking from Koin when invoked, for use as the lazily read service that
 * unlockBlock calls to perform an unlock.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceUnlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class LockingDeviceUnlockingProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LockingDeviceUnlocking {
    /**
     * The branch prefers the component's own scope; components without one resolve through
     * RootScopeAccess using identical arguments.
     */
    override fun invoke(): LockingDeviceUnlocking = if (component is KoinScopeComponent) {
        component.scope.get(LockingDeviceUnlocking::class, qualifier, parameters)
    } else {
        RootScopeAccess.rootScopeOf(component).get(LockingDeviceUnlocking::class, qualifier, parameters)
    }
}
