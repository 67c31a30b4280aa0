/*
 * Declares storage of client credentials for the system API, keyed by system identifier.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.ClientCredentials

interface SystemApiCredentialRepository {
    fun saveSystemApiCredentials(systemId: SystemId, clientCredentials: ClientCredentials)

    /**
     * The result is nullable, so callers must handle a system with no saved credentials.
     */
    fun getSystemApiCredentials(systemId: SystemId): ClientCredentials?

    fun deleteSystemApiCredentials(systemId: SystemId)
}
