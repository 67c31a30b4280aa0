/*
 * Resolves a CoroutineScope from Koin on every invoke. It searches the component's own scope when
 * it is a KoinScopeComponent, and otherwise the scope from RootScopeAccess.rootScopeOf.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class HasOperatingDeviceActivationsCoroutineScopeProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * Only the qualifier distinguishes this lookup from other CoroutineScope lookups by type.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<CoroutineScope>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<CoroutineScope>(qualifier, function)
    }
}
