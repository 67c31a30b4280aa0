/*
 * Starts an operating device activation from an invitation. It sets up a TSM endpoint, checks that
 * endpoint against the existing activations, points the environment URL and diagnostics at the
 * invitation's host, asks the platform to activate, and on success stores a PENDING activation.
 * The public method drives the whole path and returns either ActivationFailed or ActivationPending
 * rather than throwing for expected failures. The environment URL is set only after the endpoint
 * check passes, so an endpoint mismatch leaves the environment settings untouched.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlSettingPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointSetupPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionAttributeSettingPort
import com.alraria.mobilesdk.core.service.ClientActivationService
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason.AlreadyActivatedToSystem
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason.AlreadyActivatedWithDifferentTSMEndpoint
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason.InvalidInvitation
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason.PlatformError
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason.TSMEndpointSetupError
import com.alraria.mobilesdk.domain.model.InvitationModel
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationId
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.PlatformActivationFailure
import com.alraria.mobilesdk.domain.model.PlatformActivationFailureReason.InvalidInvitationFailure
import com.alraria.mobilesdk.domain.model.PlatformActivationFailureReason.TsmEndpointAlreadyInUseInSystemFailure
import com.alraria.mobilesdk.domain.model.PlatformActivationSuccess
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

import java.net.URL

/**
 * Service for initiating operating device activation process.
 *
 * @param tsmEndpointSetupPort Port for setting up TSM endpoint
 * @param clientActivationService Service for client activation
 * @param environmentUrlSetting Port for setting environment URL
 * @param diagnosticsAttributeSetting Port for managing diagnostic collection attributes
 * @param operatingDeviceActivationRepository Repository for operating device activation operations
 */
class OperatingDeviceActivationProcessInitiatorService(
    private val tsmEndpointSetupPort: TsmEndpointSetupPort,
    private val clientActivationService: ClientActivationService,
    private val environmentUrlSetting: EnvironmentUrlSettingPort,
    private val diagnosticsAttributeSetting: DiagnosticsCollectionAttributeSettingPort,
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
) {
    private val logger = MobileSdkLogger(OperatingDeviceActivationProcessInitiatorService::class.java)

    private fun setEnvironmentUrl(invitation: InvitationModel) {
        logger.info("Setting environment URL")
        // Only the protocol, host and port are kept, and the path is replaced by /mobile, so any
        // path, query or fragment in the invitation URL is dropped. For example, protocol https,
        // host h, port 8443 and path /a/b become h on port 8443 with path /mobile. A port of -1
        // (none given) stays -1, so no explicit port appears.
        val environmentUrl = URL(
            invitation.environmentUrl.protocol,
            invitation.environmentUrl.host,
            invitation.environmentUrl.port,
            "/mobile"
        )
        logger.info("Formatted environment URL to `$environmentUrl`")
        environmentUrlSetting.setEnvironmentUrl(environmentUrl)
        // The diagnostics attribute env.url gets the same formatted string that was set as the
        // environment URL, not the raw invitation URL.
        diagnosticsAttributeSetting.setAttribute("env.url", environmentUrl.toString())
    }

    /**
     * Initiates an operating device activation process.
     *
     * This method:
     * 1. Sets up a new TSM endpoint
     * 2. Validates the endpoint ID
     * 3. Configures the environment URL
     * 4. Initiates client activation
     * 5. Handles the activation result
     *
     * @param invitation The invitation model containing necessary data
     * @param existingActivations List of existing operating device activations
     * @return [OperatingDeviceActivationResult] indicating the result of the activation initiation
     */
    fun initiateOperatingDeviceActivation(
        invitation: InvitationModel,
        existingActivations: List<OperatingDeviceActivationModel>
    ): OperatingDeviceActivationResult {
        logger.info("Initiating new operating device activation with invitation code `${invitation.invitationCode}` and environment URL `${invitation.environmentUrl}`")

        // onFailure is inline, so its return leaves initiateOperatingDeviceActivation itself.
        // getOrThrow is reached only on success and therefore does not throw here.
        val tsmEndpointId = tsmEndpointSetupPort
            .setupTsmEndpoint(invitation.invitationCode)
            .onFailure { e ->
                logger.warning("TSM endpoint setup failed", e)
                return ActivationFailed(TSMEndpointSetupError)
            }
            .getOrThrow()

        logger.info("TSM endpoint id `$tsmEndpointId` was setup")

        logger.info("Validating TSM endpoint id")
        // Every stored activation must share the new endpoint id, and an empty list always passes.
        // For example, existing endpoints [A, A] with a new endpoint A pass, while [A, B] with a
        // new endpoint A fail on B.
        val mismatchingActivation =
            existingActivations.firstOrNull { it.endpointId != tsmEndpointId }
        if (mismatchingActivation != null) {
            logger.warning("Cannot activate with tsm endpoint id `$tsmEndpointId`, because another activation exists with another endpoint id `${mismatchingActivation.endpointId}`")
            return ActivationFailed(AlreadyActivatedWithDifferentTSMEndpoint)
        }

        // This runs only after the endpoint check and before the platform call. Nothing here
        // restores the previous URL if activation later fails.
        setEnvironmentUrl(invitation)

        logger.info("Initiating activation towards Platform with endpoint id `$tsmEndpointId` and invitation code `${invitation.invitationCode}`")

        val activationResult = clientActivationService.activate(
            tsmEndpointId,
            invitation.invitationCode.value
        )

        return when (activationResult) {
            is PlatformActivationSuccess -> {
                // The duplicate-system check can only happen after a successful platform call,
                // because the system id is known only from the returned credentials.
                val newActivationSystemClientCredentials = activationResult.systemClientCredentials

                logger.info("Validating for duplicate system activations")
                val existingSystemIds = existingActivations.map { it.systemId }
                if (existingSystemIds.contains(newActivationSystemClientCredentials.systemId)) {
                    logger.warning("Already activated to system `${newActivationSystemClientCredentials.systemId}`")
                    // On a duplicate system id nothing is saved, and the caller gets
                    // ActivationFailed even though the platform reported success.
                    return ActivationFailed(AlreadyActivatedToSystem)
                }

                // The model gets a fresh random id, the invitation's original environment URL
                // rather than the /mobile form, the endpoint id just set up, and PENDING status.
                val newOperatingDeviceActivation = OperatingDeviceActivationModel(
                    id = OperatingDeviceActivationId.random(),
                    systemId = newActivationSystemClientCredentials.systemId,
                    systemName = newActivationSystemClientCredentials.systemName,
                    invitationCode = invitation.invitationCode,
                    environmentUrl = invitation.environmentUrl,
                    endpointId = tsmEndpointId,
                    status = OperatingDeviceActivationStatus.PENDING,
                )
                logger.info("Saving operating device activation to database")
                // The save happens before ActivationPending is returned, and that result carries
                // the same model instance that was saved.
                operatingDeviceActivationRepository.save(newOperatingDeviceActivation)
                ActivationPending(newOperatingDeviceActivation)
            }

            is PlatformActivationFailure -> {
                // A platform report that the endpoint is already in use in the system gives the
                // same AlreadyActivatedToSystem outcome as the local duplicate check. An invalid
                // invitation maps to InvalidInvitation, and every other reason becomes
                // PlatformError.
                val reason = when (activationResult.reason) {
                    TsmEndpointAlreadyInUseInSystemFailure -> AlreadyActivatedToSystem
                    InvalidInvitationFailure -> InvalidInvitation
                    else -> PlatformError
                }
                ActivationFailed(reason)
            }
        }
    }
}
