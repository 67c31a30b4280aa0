/*
 * Resolves an ISDKStartupActionsService from Koin each time invoke runs, so the service is looked
 * up only when a caller asks for it.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.service.initialization.ISDKStartupActionsService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class ISDKStartupActionsServiceProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * Uses the component's own scope when it is a KoinScopeComponent, else
     * RootScopeAccess.rootScopeOf(component). Koin's get throws when nothing matches.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<ISDKStartupActionsService>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<ISDKStartupActionsService>(qualifier, function)
    }
}
