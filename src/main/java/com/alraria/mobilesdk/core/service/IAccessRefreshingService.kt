/*
 * Contract for refreshing accesses, whose result tells whether the lists came from the backend or
 * from local storage.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.SystemId

interface IAccessRefreshingService {

    suspend fun refreshAccesses(): Result

    fun refreshAccessesBySystemId(systemId: SystemId): Result

    sealed interface Result {
        val accesses: List<AccessModel>

        data class FromBackend(override val accesses: List<AccessModel>) : Result

        data class FromDatabase(override val accesses: List<AccessModel>) : Result
    }
}
