/*
 * Answers an authentication challenge by logging in again with the legacy client credentials,
 * storing the new token in the shared ApiClient.accessToken and retrying the original request with
 * it as a bearer header. Success marks the credentials as active, and a login rejected with 401 or
 * 409 marks them deactivated. Every failure is logged and yields null, which tells OkHttp not to
 * retry and to hand back the challenged response.
 */
package com.alraria.mobilesdk.adapter.backend.http

import com.alraria.mobilesdk.adapter.backend.LegacyClientCredentialsContext
import com.alraria.mobilesdk.core.port.spi.exception.CredentialsMissingException
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.api.LoginApi
import com.alraria.platform.client.infrastructure.ApiClient
import com.alraria.platform.client.infrastructure.ClientException
import com.alraria.platform.client.model.LoginRequest
import java.util.UUID
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

internal class ClientAuthenticator(
    private val loginApi: LoginApi,
    private val legacyClientCredentialsContext: LegacyClientCredentialsContext
) : Authenticator {

    private val logger: IMobileSdkLogger = MobileSdkLogger(ClientAuthenticator::class.java)

    private fun causedByIncorrectCredentials(clientException: ClientException) = with(clientException) {
        statusCode == 401 || statusCode == 409
    }

    private fun refreshToken(accessKey: String, userId: UUID) {
        // Clearing first means that if login throws, the shared token stays null rather than
        // keeping the rejected one, so the token interceptor then sends requests without a header.
        ApiClient.accessToken = null
        ApiClient.accessToken = loginApi.login(LoginRequest(accessKey, userId)).run {
            token
        }
    }

    override fun authenticate(route: Route?, response: Response): Request? =
        runCatching {
            val credentials = legacyClientCredentialsContext.get()
            refreshToken(credentials.accessKey, credentials.userId)
            response.request.newBuilder()
                .header(
                    "Authorization",
                    "Bearer ${ApiClient.accessToken}"
                )
                .build()
                .also {
                    // Runs only after the login and the request build have both succeeded.
                    legacyClientCredentialsContext.setDeactivated(false)
                }
        }.onFailure {
            when (it) {
                is ClientException -> {
                    // Only 401 and 409 count as wrong credentials; other statuses are logged
                    // without changing the deactivated flag.
                    if (causedByIncorrectCredentials(it)) {
                        logger.warning("Authentication failed", it)
                        legacyClientCredentialsContext.setDeactivated(true)
                    } else {
                        logger.warning("Authentication failed", it)
                    }
                }

                is CredentialsMissingException -> {
                    logger.warning("Authentication failed, client credentials missing", it)
                }

                else -> {
                    logger.warning("Authentication failed", it)
                }
            }
        }.getOrNull()
}
