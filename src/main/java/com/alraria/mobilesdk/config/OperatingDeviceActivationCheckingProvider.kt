/*
 * Resolves OperatingDeviceActivationChecking from Koin on demand. It uses the component's own
 * scope when it has one, and otherwise RootScopeAccess.rootScopeOf.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.api.OperatingDeviceActivationChecking
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class OperatingDeviceActivationCheckingProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * No instance is cached here; whether repeated calls give the same object depends on how the
     * Koin definition is declared.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<OperatingDeviceActivationChecking>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<OperatingDeviceActivationChecking>(qualifier, function)
    }
}
