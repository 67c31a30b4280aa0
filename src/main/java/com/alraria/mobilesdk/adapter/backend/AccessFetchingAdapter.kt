/*
 * Fetches every lock access of one system from the platform by paging through the accesses
 * endpoint, and flattens each response page into domain access models. fetch drives the loop,
 * mapAccesses expands each page, and updatePageToken decides whether another page is requested or
 * the loop ends. The page token is the only state carried between requests. Every failure raised
 * inside the loop surfaces as an AccessFetchingException.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.AccessFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.AccessFetchingException
import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.api.AccessesApi
import com.alraria.platform.client.infrastructure.ServerException
import com.alraria.platform.client.model.LockAccessResponseItemsInner

import org.bouncycastle.util.encoders.Hex

internal class AccessFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : AccessFetchingPort {
    private val logger: IMobileSdkLogger = MobileSdkLogger(AccessFetchingAdapter::class.java)

    private val publicKeyDeserializer = PublicKeyDeserializer()

    /**
     * Produces one AccessModel per combination of lock, access, permission and validity. For
     * example, a lock with two accesses, each holding one permission with three validities, yields
     * six models. Any empty nested list contributes nothing. Hex or public key decoding errors
     * propagate to the runCatching in fetch.
     */
    private fun mapAccesses(
        system: SystemModel,
        responseItems: List<LockAccessResponseItemsInner>,
    ): List<AccessModel> {
        val expandedAccesses = mutableListOf<AccessModel>()

        responseItems.forEach { lockItem ->
            lockItem.accesses.forEach { accessItem ->
                accessItem.permissions.forEach { permission ->
                    permission.validities.forEach { validity ->
                        expandedAccesses +=
                            AccessModel(
                                lockId = LockId(lockItem.lockId),
                                systemId = SystemId(lockItem.systemId),
                                systemName = system.name,
                                lockName = lockItem.title,
                                lockSerialNumber = lockItem.lockSerialNumber,
                                signedChain = SignedChainValue(Hex.decode(permission.delegation)),
                                publicKey = publicKeyDeserializer.deserialize(accessItem.publicKey),
                                start = validity.start,
                                end = validity.end,
                                permissionId = permission.permissionId,
                                permissions = permission.type.mapToPermissionList(),
                            )
                    }
                }
            }
        }

        return expandedAccesses
    }

    /**
     * Returns the token for the next request, or null once the server sends none. A token equal to
     * the one just used throws, so a server that keeps repeating a token cannot keep fetch looping
     * forever.
     */
    private fun updatePageToken(
        currentPageToken: String?,
        nextPageToken: String?,
    ): String? {
        if (nextPageToken != null) {
            if (nextPageToken == currentPageToken) {
                val message = "Page token is the same than in previous round"
                logger.error(message)
                throw ServerException(message)
            } else {
                return nextPageToken
            }
        } else {
            return null
        }
    }

    override fun fetch(system: SystemModel): List<AccessModel> {
        // The base URL and client are built outside runCatching, so failures here reach the caller
        // without the AccessFetchingException wrapper.
        val baseUrl = serverContext.get().toString()
        val httpClient = httpClientFactory.getSystemSpecificClient(system.id)

        val api = AccessesApi(baseUrl = baseUrl, client = httpClient)

        return runCatching {
            val accesses = mutableListOf<AccessModel>()
            var currentPageToken: String? = null

            // The first request carries a null token, and accesses from every page are appended in
            // order until updatePageToken returns null.
            do {
                val response =
                    api.getLockAccesses(pageToken = currentPageToken)
                accesses += mapAccesses(system, response.items)

                currentPageToken = updatePageToken(currentPageToken, response.nextPageToken)
            } while (currentPageToken != null)

            accesses
        }.getOrElse { throw AccessFetchingException(cause = it) }
    }
}
