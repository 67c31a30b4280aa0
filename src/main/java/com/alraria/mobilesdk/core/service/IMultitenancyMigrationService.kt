/*
 * Declares a single suspending migrate operation with no arguments or result.
 */
package com.alraria.mobilesdk.core.service

interface IMultitenancyMigrationService {
    suspend fun migrate()
}
