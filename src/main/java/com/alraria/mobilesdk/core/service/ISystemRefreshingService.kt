package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.SystemId

import com.alraria.mobilesdk.domain.model.SystemModel

/**
 * Both methods return a nullable system, so callers must handle a refresh yielding none.
 */
interface ISystemRefreshingService {
    /**
     * Refresh the currently selected system before the introduction of the multi-system feature.
     *
     * Returns the refreshed system.
     */
    fun refreshSystemBeforeMultiSystemMigration(): SystemModel?

    /**
     * Refresh a system specified by the provided id.
     *
     * Returns the refreshed system.
     */
    fun refreshSystemById(systemId: SystemId): SystemModel?
}
