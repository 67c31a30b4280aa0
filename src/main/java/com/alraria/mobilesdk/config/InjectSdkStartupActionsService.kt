/*
 * Resolves an ISDKStartupActionsService from Koin on demand. Wrapping it in Kotlin's lazy yields
 * the Lazy that invokeStartupActions expects, which delays the lookup until first use.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.service.initialization.ISDKStartupActionsService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectSdkStartupActionsService(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ISDKStartupActionsService {
    override fun invoke(): ISDKStartupActionsService {
        return when (component) {
            is KoinScopeComponent -> {
                val scope = component.scope
                // Both branches make the same get call and differ only in which scope they ask,
                // while the return type fixes the requested type.
                scope.get(qualifier, parameters)
            }
            else -> {
                val scope = RootScopeAccess.rootScopeOf(component)
                scope.get(qualifier, parameters)
            }
        }
    }
}
