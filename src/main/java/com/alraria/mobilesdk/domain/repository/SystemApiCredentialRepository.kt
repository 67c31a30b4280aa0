package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.ClientCredentials
import java.util.UUID

internal interface SystemApiCredentialRepository {
    fun saveSystemApiCredentials(systemId: UUID, clientCredentials: ClientCredentials)

    /**
     * Null when no credentials are stored for the system.
     */
    fun getSystemApiCredentials(systemId: UUID): ClientCredentials?

    fun deleteSystemApiCredentials(systemId: UUID)
}
