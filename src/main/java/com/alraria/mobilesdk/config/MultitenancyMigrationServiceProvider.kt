/*
 * Resolves an IMultitenancyMigrationService from Koin whenever invoked, from the component's own
 * scope if it is a KoinScopeComponent.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.service.IMultitenancyMigrationService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public class MultitenancyMigrationServiceProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> Any? {
    /**
     * Other components use the scope from RootScopeAccess.rootScopeOf. The result is typed Any?,
     * so callers cast it back.
     */
    override fun invoke(): Any? = if(component is KoinScopeComponent) {
        component.scope.get<IMultitenancyMigrationService>(qualifier, function)
    } else {
        RootScopeAccess.rootScopeOf(component).get<IMultitenancyMigrationService>(qualifier, function)
    }
}
