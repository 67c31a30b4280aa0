/*
 * Looks up a LockingDeviceFirmwareDownloading in Koin on each invocation, reusing the qualifier
 * and parameters given at construction; the object itself works as the provider function.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.LockingDeviceFirmwareDownloading
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LockingDeviceFirmwareDownloadingLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> LockingDeviceFirmwareDownloading {
    override fun invoke(): LockingDeviceFirmwareDownloading {
        // For a KoinScopeComponent the lookup runs in its scope; otherwise
        // RootScopeAccess.rootScopeOf supplies the scope to query.
        return when (component) {
            is KoinScopeComponent -> component.scope.get(qualifier = qualifier, parameters = parameters)
            else -> RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
