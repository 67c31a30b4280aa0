/*
 * Provides an OfflineKeyFetching resolved from Koin on every call, with the qualifier and
 * parameters set once at construction.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.OfflineKeyFetching
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class OfflineKeyFetchingLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> OfflineKeyFetching {
    override fun invoke(): OfflineKeyFetching {
        // Scoped components resolve from their own scope, others through
        // RootScopeAccess.rootScopeOf; if no matching definition exists, Koin's get throws rather
        // than returning null.
        return when (component) {
            is KoinScopeComponent -> component.scope.get(qualifier = qualifier, parameters = parameters)
            else -> RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
