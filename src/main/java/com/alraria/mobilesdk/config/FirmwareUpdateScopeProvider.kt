/*
 * Looks up a CoroutineScope in Koin each time it is invoked. The type is shared with
 * UnlockScopeProvider, so only the qualifier passed in picks the binding.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class FirmwareUpdateScopeProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CoroutineScope {
    /**
     * A scoped component resolves from its own scope; any other component goes through
     * RootScopeAccess with the same qualifier and parameters.
     */
    override fun invoke(): CoroutineScope = if (component is KoinScopeComponent) {
        component.scope.get(CoroutineScope::class, qualifier, parameters)
    } else {
        RootScopeAccess.rootScopeOf(component).get(CoroutineScope::class, qualifier, parameters)
    }
}
