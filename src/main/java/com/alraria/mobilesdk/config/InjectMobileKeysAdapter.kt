/*
 * Resolves a MobileKeysAdapter from Koin each time it is invoked, using the same qualifier and
 * parameters on every call.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.adapter.mobilekeys.MobileKeysAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectMobileKeysAdapter(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MobileKeysAdapter {
    override fun invoke(): MobileKeysAdapter {
        // A KoinScopeComponent supplies its own scope, while other components are mapped to a
        // scope by RootScopeAccess.rootScopeOf. The resolved instance is returned unchanged.
        return when (component) {
            is KoinScopeComponent -> {
                val scope = component.scope
                scope.get(qualifier, parameters)
            }
            else -> {
                val scope = RootScopeAccess.rootScopeOf(component)
                scope.get(qualifier, parameters)
            }
        }
    }
}
