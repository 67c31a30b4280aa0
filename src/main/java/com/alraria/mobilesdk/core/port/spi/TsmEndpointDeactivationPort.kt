/*
 * Deactivates the TSM endpoint in a suspending call, which may throw MobileKeysException.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.EndpointId
import com.assaabloy.mobilekeys.api.MobileKeysException

interface TsmEndpointDeactivationPort {
    sealed class Result {
        data object EndpointNotSetup : Result()
        /**
         * The endpoint id is private, so callers cannot read it, but equality and toString still
         * use it.
         */
        data class Success(private val endpoint: EndpointId) : Result()
        data class Failure(private val endpoint: EndpointId) : Result()
    }

    /**
     * Deactivates TSM endpoint
     */
    @Throws(MobileKeysException::class)
    suspend fun deactivateTsmEndpoint(): Result
}
