/*
 * Looks up a CoroutineScope through Koin each time it is invoked. It shares that type with
 * FirmwareUpdateScopeProvider, so only the qualifier it is given selects the scope.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class UnlockScopeProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CoroutineScope {
    /**
     * A component that owns a Koin scope resolves from it; any other component falls back to
     * RootScopeAccess with the same qualifier and parameters.
     */
    override fun invoke(): CoroutineScope = if (component is KoinScopeComponent) {
        component.scope.get(CoroutineScope::class, qualifier, parameters)
    } else {
        RootScopeAccess.rootScopeOf(component).get(CoroutineScope::class, qualifier, parameters)
    }
}
