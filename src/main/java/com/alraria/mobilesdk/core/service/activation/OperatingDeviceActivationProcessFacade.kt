/*
 * Activates the operating device from either a resolved invitation or a bare invitation code, and
 * returns a single OperatingDeviceActivationResult. The public entry point first checks for
 * network access, then resolves a code into an invitation if needed. It then compares the
 * invitation with every stored activation, looking at the environment host and then at the
 * matching invitation code. From there it either initiates a new activation, reports an existing
 * final state, or refreshes a pending one. Refreshing happens once per call through runBlocking,
 * so every path returns synchronously to the caller.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.core.service.Failure
import com.alraria.mobilesdk.core.service.InvitationResolvingResultFailureReason
import com.alraria.mobilesdk.core.service.InvitationResolvingService
import com.alraria.mobilesdk.core.service.Success
import com.alraria.mobilesdk.domain.model.InvitationCodeModel
import com.alraria.mobilesdk.domain.model.InvitationModel
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.OperatingDeviceInvitationModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.runBlocking

/**
 * Implementation of [IOperatingDeviceActivationProcessFacade].
 *
 * @property isConnectedToNetworkPort Port for checking whether device has access to public internet.
 * @property operatingDeviceActivationProcessInitiatorService Public interface for initiating operating device's activation.
 * @property operatingDeviceActivationProcessRefreshingService Public interface for refreshing state of ongoing operating device's activation.
 * @property operatingDeviceActivationRepository Repository for retrieving existing
 * activations.
 * @property invitationResolvingService Public interface for obtaining invitation model
 * from given invitation code.
 */
class OperatingDeviceActivationProcessFacade(
    private val isConnectedToNetworkPort: IsConnectedToNetworkPort,
    private val operatingDeviceActivationProcessInitiatorService: OperatingDeviceActivationProcessInitiatorService,
    private val operatingDeviceActivationProcessRefreshingService: OperatingDeviceActivationProcessRefreshingService,
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val invitationResolvingService: InvitationResolvingService
) : IOperatingDeviceActivationProcessFacade {

    private val logger = MobileSdkLogger(OperatingDeviceActivationProcessFacade::class.java)

    /**
     * Returns true as soon as any stored activation has a different environment host from the
     * invitation, and returns false for an empty list. Only the first mismatch is logged, because
     * the loop stops there.
     */
    private fun hasInvalidEnvironmentUrl(
        invitation: InvitationModel,
        existingActivations: List<OperatingDeviceActivationModel>
    ): Boolean {
        logger.info("Validating invitation environment URL")
        for (existingActivation in existingActivations) {
            // Only the host part is compared, so URLs that differ in scheme, port or path but
            // share a host count as the same environment.
            if (existingActivation.environmentUrl.host.toString() !=
                invitation.environmentUrl.host.toString()
            ) {
                logger.warning(
                    "Already activated to environment " +
                            "`${existingActivation.environmentUrl}`, cannot activate to different " +
                            "environment `${invitation.environmentUrl}`"
                )
                return true
            }
        }

        return false
    }

    /**
     * Passes all existing activations to the initiator, not just the matching one. When the
     * initiator reports ActivationPending, the caller receives the result of one immediate refresh
     * rather than the pending result itself, while completed and failed results are returned as
     * they are.
     */
    private fun initiateNewActivation(
        invitation: InvitationModel,
        existingActivations: List<OperatingDeviceActivationModel>
    ): OperatingDeviceActivationResult {
        logger.info("Initiating new activation")

        val initiatedActivation =
            operatingDeviceActivationProcessInitiatorService.initiateOperatingDeviceActivation(
                invitation,
                existingActivations
            )

        return when (initiatedActivation) {
            is ActivationPending -> {
                logger.info(
                    "Successfully initiated activation into status " +
                            "`${initiatedActivation.activation.status}`, continuing to refresh activation"
                )
                // Automatically continue refreshing activation
                refreshActivation(initiatedActivation.activation)
            }

            is ActivationCompleted -> {
                logger.info("Successfully initiated activation")
                initiatedActivation
            }

            is ActivationFailed -> {
                logger.warning("Activation initiation failed with reason `${initiatedActivation.failureReason}`")
                initiatedActivation
            }
        }
    }

    /**
     * Each step is ordered so that the environment rule wins over every other outcome, a missing
     * activation leads to initiation, and the two final statuses return without any network
     * refresh.
     */
    private fun operatingDeviceActivationProcess(
        invitation: InvitationModel
    ): OperatingDeviceActivationResult {
        logger.info("Activating operating device with invitation code `${invitation.invitationCode}`")

        logger.info("Loading existing activations from database")
        // Loads every stored activation, because the environment check needs all of them and the
        // lookup below needs only the one whose invitation code matches.
        val existingActivations =
            operatingDeviceActivationRepository.findAll()

        val existingActivation =
            existingActivations.find { activation -> activation.invitationCode == invitation.invitationCode }

        // This runs before the null and status checks. An invitation whose code matches an ACTIVE
        // activation is therefore still rejected if any other stored activation points at a
        // different host.
        if (hasInvalidEnvironmentUrl(
                invitation,
                existingActivations
            )
        ) {
            return ActivationFailed(
                OperatingDeviceActivationFailureReason.AlreadyActivatedToDifferentEnvironment
            )
        }

        if (existingActivation == null) {
            logger.info("No existing activation found with invitation code `${invitation.invitationCode}`")
            return initiateNewActivation(
                invitation,
                existingActivations
            )
        }

        // Uses identity comparison on the status. Any status other than ACTIVE or TERMINATED falls
        // through to a refresh below.
        if (existingActivation.status ===
            OperatingDeviceActivationStatus.ACTIVE
        ) {
            logger.info("Operating device is already active")
            return ActivationCompleted(existingActivation)
        }

        if (existingActivation.status ===
            OperatingDeviceActivationStatus.TERMINATED
        ) {
            logger.info("Operating device is terminated")
            return ActivationFailed(
                OperatingDeviceActivationFailureReason.OperatingDeviceIsTerminated
            )
        }

        logger.info("Existing activation found with invitation code `${invitation.invitationCode}` and status `${existingActivation.status}`")
        return refreshActivation(existingActivation)
    }

    /**
     * Calls the refreshing service once inside runBlocking, which blocks the calling thread until
     * the refresh finishes. All three outcomes are only logged and returned unchanged, so a
     * still-pending activation comes back as ActivationPending and no further polling happens
     * here.
     */
    private fun refreshActivation(activation: OperatingDeviceActivationModel): OperatingDeviceActivationResult =
        runBlocking {
            logger.info("Refreshing existing activation")
            when (val refreshedActivation =
                operatingDeviceActivationProcessRefreshingService.refreshExistingActivation(activation)
            ) {
                is ActivationFailed -> {
                    logger.warning("Activation refreshing failed with reason `${refreshedActivation.failureReason}`")
                    refreshedActivation
                }

                is ActivationPending -> {
                    logger.info("Activation refreshed into status `${refreshedActivation.activation.status}`")
                    refreshedActivation
                }

                is ActivationCompleted -> {
                    logger.info(
                        "Activation refreshed successfully into completion with status " +
                                "`${refreshedActivation.activation.status}`"
                    )
                    refreshedActivation
                }
            }
        }

    /**
     * Maps the resolution result onto activation results. A successful resolution continues into
     * the full activation process. A NotFound failure becomes InvalidInvitation, and every other
     * failure reason becomes InvitationResolvingInternalFailure.
     */
    private fun resolveInvitationFromCodeAndContinueActivationProcess(
        invitation: InvitationCodeModel
    ): OperatingDeviceActivationResult {
        val invitationResolvingResult =
            invitationResolvingService.resolveInvitation(invitation)

        return when (invitationResolvingResult) {
            is Success -> operatingDeviceActivationProcess(
                invitationResolvingResult.invitationModel
            )

            is Failure -> when (invitationResolvingResult.reason) {
                InvitationResolvingResultFailureReason.NotFound -> ActivationFailed(
                    OperatingDeviceActivationFailureReason.InvalidInvitation
                )

                else -> ActivationFailed(
                    OperatingDeviceActivationFailureReason.InvitationResolvingInternalFailure
                )
            }
        }
    }

    /**
     * The whole body runs under a lock on this facade instance. Concurrent calls on the same
     * instance therefore cannot both see no existing activation and both initiate one.
     */
    override fun activateOperatingDevice(
        invitation: OperatingDeviceInvitationModel
    ): OperatingDeviceActivationResult {
        synchronized(this) {
            // Checked before any repository or resolving call, so an offline device gets
            // NetworkError without touching stored activations.
            if (!isConnectedToNetworkPort.hasAccessToPublicInternet()) {
                logger.warning("Device has no access to public internet")
                // Return network error to function caller
                return ActivationFailed(
                    OperatingDeviceActivationFailureReason.NetworkError
                )
            }

            // An already-resolved InvitationModel skips code resolution, while an
            // InvitationCodeModel is resolved first and only then enters the same activation
            // process.
            return when (invitation) {
                is InvitationModel -> operatingDeviceActivationProcess(invitation)
                is InvitationCodeModel ->
                    resolveInvitationFromCodeAndContinueActivationProcess(
                        invitation
                    )
            }
        }
    }
}
