/*
 * Activates the client against the platform with an endpoint id and invitation code. On success,
 * it persists the returned client credentials under the system id from the response. The port's
 * result is returned unchanged either way, so callers branch on success or failure themselves. A
 * failure is only logged with its reason.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.ClientActivationPort
import com.alraria.mobilesdk.domain.model.EndpointId
import com.alraria.mobilesdk.domain.model.PlatformActivationFailure
import com.alraria.mobilesdk.domain.model.PlatformActivationResult
import com.alraria.mobilesdk.domain.model.PlatformActivationSuccess
import com.alraria.mobilesdk.domain.repository.SystemApiCredentialRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

class ClientActivationService(
    private val clientActivationPort: ClientActivationPort,
    private val systemApiCredentialRepository: SystemApiCredentialRepository,
) {

    private val logger = MobileSdkLogger(ClientActivationService::class.java)

    fun activate(endpointId: EndpointId, invitationCode: String): PlatformActivationResult {
        logger.info("Requesting client activation for Platform APIs")
        val result = clientActivationPort.activate(endpointId, invitationCode)

        // Only the success branch writes to the repository; the failure branch has no side effect
        // beyond the warning.
        when (result) {
            is PlatformActivationSuccess -> {
                val systemClientCredentials = result.systemClientCredentials
                logger.info("Client `${systemClientCredentials.clientId}` activated successfully to system `${systemClientCredentials.systemId}` with name `${systemClientCredentials.systemName}`")

                logger.info("Client credentials stored")
                logger.info("Storing system client credentials into persistent store")
                // The key is the system id taken from the activation response, not the endpoint id
                // passed in.
                systemApiCredentialRepository.saveSystemApiCredentials(
                    systemClientCredentials.systemId,
                    systemClientCredentials.getClientCredentials()
                )
                logger.info("System client credentials credentials stored")
            }

            is PlatformActivationFailure -> logger.warning("Platform activation failed with reason ${result.reason}")
        }

        return result
    }
}
