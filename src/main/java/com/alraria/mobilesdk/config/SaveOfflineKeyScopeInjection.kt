/*
 * Looks up a CoroutineScope in Koin each time it is invoked, with the stored qualifier and
 * parameters and no caching.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class SaveOfflineKeyScopeInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<CoroutineScope> {
    override operator fun invoke(): CoroutineScope {
        // Scoped components use their own Koin scope, others the root scope from RootScopeAccess;
        // whether repeated calls return the same CoroutineScope depends on how its Koin definition
        // is declared.
        return if (component is KoinScopeComponent) {
            component.scope.get(qualifier = qualifier, parameters = parameters)
        } else {
            RootScopeAccess.rootScopeOf(component).get(qualifier = qualifier, parameters = parameters)
        }
    }
}
