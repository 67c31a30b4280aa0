/*
 * Supplies OfflineKeySaving from Koin as a zero-argument function, repeating the lookup with the
 * stored qualifier and parameters on every call.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.OfflineKeySaving
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [OfflineKeySaving] from the component's own scope, or from the root scope otherwise.
 */
internal class SaveOfflineKeyInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<OfflineKeySaving> {
    override operator fun invoke(): OfflineKeySaving {
        // The runtime type of the component picks the scope each time; a null qualifier selects
        // the unqualified OfflineKeySaving definition, and a missing definition makes Koin throw.
        return if (component is KoinScopeComponent) {
            component.scope.get(qualifier = qualifier, parameters = parameters)
        } else {
            RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
