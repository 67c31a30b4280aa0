/*
 * Resolves a CoroutineScope from Koin each time it is invoked, using the component's own scope
 * when it has one.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class FetchUnclaimedLockingDevicesCoroutineScopeProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * The lookup is by the type CoroutineScope alone, so the qualifier is what tells apart several
     * CoroutineScope definitions; otherwise the scope from RootScopeAccess.rootScopeOf is
     * searched.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<CoroutineScope>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<CoroutineScope>(qualifier, function)
    }
}
