/*
 * Supplies an IMultitenancyMigrationService from Koin as a provider function. Kotlin's lazy can
 * wrap it into the Lazy that migrateCredentialsContext takes.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.adapter.android.workmanager.RootScopeAccess
import com.alraria.mobilesdk.core.service.IMultitenancyMigrationService
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectMultitenancyMigrationService(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> IMultitenancyMigrationService {
    override fun invoke(): IMultitenancyMigrationService {
        return when (component) {
            is KoinScopeComponent -> {
                val scope = component.scope
                // Koin picks the definition by the inferred return type plus the qualifier and
                // passes the parameters to it. If no definition matches, get throws rather than
                // returning null.
                scope.get(qualifier, parameters)
            }
            else -> {
                val scope = RootScopeAccess.rootScopeOf(component)
                scope.get(qualifier, parameters)
            }
        }
    }
}
