/*
 * Activates the operating device from a public invitation and reports the outcome once through a
 * callback. The invitation is first converted to its internal model. It is then handed to the
 * activation facade, whose result is completed, pending or failed. Each outcome is mapped to the
 * matching public Result, with activation data converted by the shared toExternalModel extension
 * and failure reasons converted to fixed texts. No coroutine is launched here, so the whole
 * activation runs on the calling thread and the callback fires before activateOperatingDevice
 * returns.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.OperatingDeviceActivating
import com.alraria.mobilesdk.api.model.activation.Invitation
import com.alraria.mobilesdk.api.model.activation.InvitationCode
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceInvitation
import com.alraria.mobilesdk.core.service.activation.ActivationCompleted
import com.alraria.mobilesdk.core.service.activation.ActivationFailed
import com.alraria.mobilesdk.core.service.activation.ActivationPending
import com.alraria.mobilesdk.core.service.activation.IOperatingDeviceActivationProcessFacade
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason
import com.alraria.mobilesdk.domain.model.InvitationCodeModel
import com.alraria.mobilesdk.domain.model.InvitationModel
import com.alraria.mobilesdk.domain.model.OperatingDeviceInvitationModel
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class OperatingDeviceActivatingUseCase(
    private val operatingDeviceActivationProcessFacade: IOperatingDeviceActivationProcessFacade
) : OperatingDeviceActivating {

    private val logger = MobileSdkLogger(OperatingDeviceActivatingUseCase::class.java)

    override fun activateOperatingDevice(
        invitation: OperatingDeviceInvitation,
        callback: Consumer<OperatingDeviceActivating.Result>
    ) {
        logger.info("Starting operating device activation")
        // This is a plain, non-suspending call, so the caller's thread is held until the facade
        // has a result.
        val activationResult = operatingDeviceActivationProcessFacade.activateOperatingDevice(invitation.toInternalModel())
        when (activationResult) {
            is ActivationCompleted -> {
                logger.info("Operating device activation completed")
                callback.accept(
                    OperatingDeviceActivating.Result.Success(
                        activationResult.activation.toExternalModel()
                    )
                )
            }
            is ActivationPending -> {
                logger.info("Operating device activation is still pending")
                callback.accept(
                    OperatingDeviceActivating.Result.Pending(
                        activationResult.activation.toExternalModel()
                    )
                )
            }
            is ActivationFailed -> {
                // The raw reason is logged here because the text passed to the callback can be
                // shared by several reasons.
                logger.warning("Operating device activation failed with reason: `${activationResult.failureReason}`")
                callback.accept(
                    OperatingDeviceActivating.Result.Failure(
                        activationResult.failureReason.toExternalModel()
                    )
                )
            }
        }
    }

    /**
     * Maps each failure reason to a fixed text. Several reasons share one text, so callers cannot
     * tell them apart; only the warning log keeps the exact reason. As an exhaustive when
     * expression, a new reason fails to compile until it is mapped here.
     */
    private fun OperatingDeviceActivationFailureReason.toExternalModel() =
        when (this) {
            OperatingDeviceActivationFailureReason.AlreadyActivatedToSystem ->
                "The operating device is already to the system."
            OperatingDeviceActivationFailureReason.AlreadyActivatedWithDifferentTSMEndpoint,
            OperatingDeviceActivationFailureReason.TSMEndpointSetupError,
            OperatingDeviceActivationFailureReason.RefreshingError,
            OperatingDeviceActivationFailureReason.InvitationResolvingInternalFailure ->
                "Internal activation failure"
            OperatingDeviceActivationFailureReason.InvalidInvitation ->
                "Invitation is not found with the invitation code. Or the invitation has expired or it has been revoked."
            OperatingDeviceActivationFailureReason.AlreadyActivatedToDifferentEnvironment ->
                "Operating device is already activated to a different environment. Verify the invitation's environment url."
            OperatingDeviceActivationFailureReason.NetworkError ->
                "Mobile device does not have access to public internet."
            // These two reasons are reported as a failed request, a different text from
            // NetworkError.
            OperatingDeviceActivationFailureReason.PlatformError,
            OperatingDeviceActivationFailureReason.CertificatePollingError ->
                "Network request failed"
            OperatingDeviceActivationFailureReason.OperatingDeviceIsTerminated ->
                "Operating device is terminated. Invitation can no longer be used."
        }

    /**
     * A full Invitation keeps both its code and its environment URL. A bare InvitationCode becomes
     * only an InvitationCodeModel with no URL, leaving the environment to the facade.
     */
    private fun OperatingDeviceInvitation.toInternalModel(): OperatingDeviceInvitationModel =
        when (this) {
            is Invitation ->
                InvitationModel(
                    invitationCode = InvitationCodeModel(invitationCode.value),
                    environmentUrl = environmentUrl
                )
            is InvitationCode ->
                InvitationCodeModel(this.value)
        }
}
