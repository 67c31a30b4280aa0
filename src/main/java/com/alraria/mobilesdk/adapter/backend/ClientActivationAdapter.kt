/*
 * Activates this client on the platform by exchanging an invitation code and endpoint id for
 * system client credentials. The request uses the factory's client without authorization and takes
 * no system id. A successful response is turned into a PlatformActivationSuccess holding the
 * client id, access key, system id and system name. Every thrown error is converted into a
 * PlatformActivationFailure with a reason, so activate does not throw.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.ClientActivationPort
import com.alraria.mobilesdk.domain.model.ClientId
import com.alraria.mobilesdk.domain.model.EndpointId
import com.alraria.mobilesdk.domain.model.PlatformActivationFailure
import com.alraria.mobilesdk.domain.model.PlatformActivationFailureReason
import com.alraria.mobilesdk.domain.model.PlatformActivationResult
import com.alraria.mobilesdk.domain.model.PlatformActivationSuccess
import com.alraria.mobilesdk.domain.model.SystemClientCredentials
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.api.ClientsApi
import com.alraria.platform.client.infrastructure.ClientException
import com.alraria.platform.client.model.ClientActivationRequest

class ClientActivationAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : ClientActivationPort {
    private val logger = MobileSdkLogger(ClientActivationAdapter::class.java)

    override fun activate(
        endpointId: EndpointId,
        invitationCode: String,
    ): PlatformActivationResult {
        // Catching Throwable covers failures from resolving the base URL and creating the client
        // as well as from the API call itself.
        return try {
            val baseUrl = serverContext.get().toString()
            val httpClient = httpClientFactory.getClientWithoutAuthorization()

            val api = ClientsApi(baseUrl = baseUrl, client = httpClient)

            // The invitation code is sent in the request's molecule field.
            val activationRequest = ClientActivationRequest(molecule = invitationCode, endpointId = endpointId.value)
            val activationResult = api.activateClient(activationRequest)

            PlatformActivationSuccess(
                systemClientCredentials =
                SystemClientCredentials(
                    clientId = ClientId(activationResult.clientId),
                    accessKey = activationResult.clientAccessKey,
                    systemId = SystemId(activationResult.systemId),
                    systemName = activationResult.systemName,
                ),
            )
        } catch (e: Throwable) {
            // A ClientException with status 422 maps to the endpoint already being in use in a
            // system, and 404 maps to an invalid invitation. Any other status or exception type is
            // logged and reported as an unhandled failure.
            if (e is ClientException && e.statusCode == 422) {
                PlatformActivationFailure(PlatformActivationFailureReason.TsmEndpointAlreadyInUseInSystemFailure)
            } else if (e is ClientException && e.statusCode == 404) {
                PlatformActivationFailure(PlatformActivationFailureReason.InvalidInvitationFailure)
            } else {
                logger.warning("Unhandled failure during client activation", e)
                PlatformActivationFailure(PlatformActivationFailureReason.UnhandledFailure)
            }
        }
    }
}
