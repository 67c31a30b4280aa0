/*
 * Supplies OperatingDeviceActivationRefreshing from Koin as a zero-argument function; each call
 * performs a new lookup with the stored qualifier and parameters, and nothing is cached here.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.OperatingDeviceActivationRefreshing
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [OperatingDeviceActivationRefreshing] from the component's own scope, or from
 * the root scope otherwise.
 */
internal class RefreshOperatingDeviceActivationsInjection(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<OperatingDeviceActivationRefreshing> {
    override operator fun invoke(): OperatingDeviceActivationRefreshing {
        // The branch is chosen per call by the component's runtime type: a KoinScopeComponent uses
        // its scope, any other KoinComponent the root scope that RootScopeAccess returns. Koin
        // throws if the chosen scope holds no matching definition.
        return if (component is KoinScopeComponent) {
            component.scope.get(qualifier = qualifier, parameters = parameters)
        } else {
            RootScopeAccess.rootScopeOf(component)
                .get(qualifier = qualifier, parameters = parameters)
        }
    }
}
