/*
 * Fetches one page of unclaimed locking devices for a system, using that system's HTTP client.
 * Each device is turned into a RegistrableLockModel, and the page is returned together with the
 * token for the next page. Failures during the request or the mapping come back as a failed Result
 * instead of being thrown.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.UnclaimedLockingDeviceFetchingPort
import com.alraria.mobilesdk.domain.model.PagedUnclaimedLockingDevices
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.RegistrableLockModel
import com.alraria.platform.client.api.LocksApi

class UnclaimedLockingDeviceFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : UnclaimedLockingDeviceFetchingPort {
    /**
     * `limit` and `nextPageToken` are passed to the backend unchanged. The token from one result
     * can be passed back here to fetch the following page.
     */
    override fun fetchUnclaimedLockingDevices(
        systemId: SystemId,
        limit: Int,
        nextPageToken: String?,
    ): Result<PagedUnclaimedLockingDevices> {
        // These lines run outside runCatching, so a failure in the server context or the client
        // factory is thrown rather than returned as a failed Result.
        val serverUrl = serverContext.get().toString()
        val httpClient = httpClientFactory.getSystemSpecificClient(systemId)

        val locksApi = LocksApi(serverUrl, httpClient)

        return runCatching {
            val unclaimedLockingDevices = locksApi.getUnclaimedLockingDevices(
                nextPageToken = nextPageToken,
                limit = limit,
            )

            PagedUnclaimedLockingDevices(
                items = unclaimedLockingDevices.items.map {
                    // The system id comes from the argument, not from the response items.
                    RegistrableLockModel(
                        lockId = LockId(it.id),

                        systemId = systemId,
                        name = it.name,
                    )
                },
                nextPageToken = unclaimedLockingDevices.nextPageToken,
            )
        }
    }
}
