/*
 * Declares storage of system models, with lookup by identifier, a full listing, saving, and
 * deletion by identifier.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel

interface SystemRepository {
    /**
     * Returns null-capable results, so callers must handle an unknown identifier.
     */
    fun getSystemById(id: SystemId): SystemModel?

    fun getAllSystems(): List<SystemModel>

    fun saveSystem(systemModel: SystemModel)

    fun deleteSystemById(systemId: SystemId)
}
