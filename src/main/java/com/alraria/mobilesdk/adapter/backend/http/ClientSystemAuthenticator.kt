/*
 * Handles an authentication challenge for a single system: it loads that system's API credentials,
 * logs in, stores the token in the AccessTokenCache under the system id and retries the request
 * with it. Missing credentials, and failed logins other than network failures, are logged and give
 * null, so OkHttp stops retrying. A login rejected with 401 or 409 publishes an
 * OperatingDeviceDeactivatedEvent for the system, while NetworkRequestFailedException is rethrown
 * out of authenticate.
 */
package com.alraria.mobilesdk.adapter.backend.http

import com.alraria.mobilesdk.adapter.backend.NetworkRequestFailedException
import com.alraria.mobilesdk.domain.event.OperatingDeviceDeactivatedEvent
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.port.DomainEventBus
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.api.LoginApi
import com.alraria.platform.client.infrastructure.ClientException
import com.alraria.platform.client.model.LoginRequest
import java.util.UUID
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

internal class ClientSystemAuthenticator(
    private val loginApi: LoginApi,
    private val systemId: SystemId,
    private val systemApiCredentialRepository: SystemApiCredentialRepository,
    private val tokenCache: AccessTokenCache,
    private val domainEventBus: DomainEventBus,
) : Authenticator {

    private val logger: IMobileSdkLogger = MobileSdkLogger(ClientSystemAuthenticator::class.java)

    private fun causedByIncorrectCredentials(clientException: ClientException) = with(clientException) {
        statusCode == 401 || statusCode == 409
    }

    private fun refreshToken(accessKey: String, userId: UUID) {
        // Dropping the old entry first means a failed login leaves no token cached for this
        // system, so the interceptor sends later requests without one.
        tokenCache.clear(systemId)
        loginApi.login(LoginRequest(accessKey, userId)).run {
            tokenCache.set(systemId, token)
        }
    }

    override fun authenticate(route: Route?, response: Response): Request? =
        runCatching {
            systemApiCredentialRepository.getSystemApiCredentials(systemId)
                    ?.also { credentials ->
                        refreshToken(credentials.accessKey, credentials.userId)
                    }
                    ?.run {
                        response.request.newBuilder().header("Authorization", "Bearer ${tokenCache.get(systemId)}").build()
                    } ?: run {
                logger.warning("Api credentials missing for system `$systemId`")
                null
            }
        }.onFailure {
            when (it) {
                is ClientException -> {
                    // Same 401/409 rule as the legacy authenticator.
                    if (causedByIncorrectCredentials(it)) {
                        logger.warning("Authentication failed", it)
                        domainEventBus.sendEvent(
                            OperatingDeviceDeactivatedEvent(
                                systemId
                            )
                        )
                    } else {
                        logger.warning("Authentication failed", it)
                    }
                }

                is NetworkRequestFailedException -> {
                    // Thrown inside onFailure, it escapes runCatching, so the caller sees the
                    // network failure instead of a silent null.
                    throw it
                }

                else -> {
                    logger.warning("Authentication failed", it)
                }
            }
        }.getOrNull()
}
