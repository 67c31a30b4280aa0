/*
 * Provides LockingDeviceFirmwareUpdating from Koin at call time. It feeds the Lazy instance that
 * updateLockingDeviceFirmwareBlock reads, so the lookup waits until an update first runs.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceFirmwareUpdating
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class LockingDeviceFirmwareUpdatingProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LockingDeviceFirmwareUpdating {
    /**
     * Scoped components are served from their own scope, and all others from RootScopeAccess, with
     * the same qualifier and parameter factory.
     */
    override fun invoke(): LockingDeviceFirmwareUpdating = if (component is KoinScopeComponent) {
        component.scope.get(LockingDeviceFirmwareUpdating::class, qualifier, parameters)
    } else {
        RootScopeAccess.rootScopeOf(component).get(LockingDeviceFirmwareUpdating::class, qualifier, parameters)
    }
}
