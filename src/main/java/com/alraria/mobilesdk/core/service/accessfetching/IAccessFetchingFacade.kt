package com.alraria.mobilesdk.core.service.accessfetching

import androidx.core.util.Consumer

import com.alraria.mobilesdk.domain.model.AccessModel

/**
 * Service for loading user accesses from the platform.
 */
interface IAccessFetchingFacade {
    /**
     * Result for the execution of the service.
     */
    sealed interface Result {
        /**
         * The models of the access aggregates.
         */
        val accesses: List<AccessModel>

        /**
         * Success result.
         *
         * @param accesses The models of the access aggregates.
         */
        data class Success(override val accesses: List<AccessModel>) : Result

        /**
         * Failure result.
         *
         * @param accesses The models of the access aggregates.
         */
        data class Failure(override val accesses: List<AccessModel>) : Result
    }

    /**
     * Fetches all accesses from the platform, falling back to stored accesses,
     * and reports the outcome to [callback].
     */
    suspend fun fetchAccesses(callback: Consumer<Result>)
}
