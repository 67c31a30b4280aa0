package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.core.service.IMultitenancyMigrationService

/**
 * Runs the multitenancy migration of the credentials context.
 */
internal suspend fun migrateCredentialsContext(
    credentialsContextMigrationService: Lazy<IMultitenancyMigrationService>
) {
    // The migration service is resolved only when this first reads the Lazy.
    credentialsContextMigrationService.value.migrate()
}
