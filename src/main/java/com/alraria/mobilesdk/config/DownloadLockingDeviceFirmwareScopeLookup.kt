/*
 * Supplies a CoroutineScope from Koin whenever invoked; the qualifier and parameters stay fixed,
 * and a null qualifier selects Koin's unqualified definition.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DownloadLockingDeviceFirmwareScopeLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CoroutineScope {

    override fun invoke(): CoroutineScope {
        // Components carrying their own scope are served from it; all others fall back to
        // RootScopeAccess.rootScopeOf(component).
        return when (component) {
            is KoinScopeComponent -> component.scope.get(qualifier = qualifier, parameters = parameters)
            else -> RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
