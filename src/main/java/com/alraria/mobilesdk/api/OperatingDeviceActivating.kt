/*
 * Activation contract: an invitation is submitted, and the callback receives Success or Pending,
 * both carrying an OperatingDeviceActivation, or Failure with a reason string. Handlers are
 * chained on the Result, and each one fires only for its own variant. A caller therefore needs
 * onActivated, onActivationPending and onFailure attached to cover every outcome.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceActivation
import com.alraria.mobilesdk.api.model.activation.OperatingDeviceInvitation

interface OperatingDeviceActivating {
    fun activateOperatingDevice(invitation: OperatingDeviceInvitation, callback: Consumer<Result>)

    sealed interface Result {
        data class Success(val activation: OperatingDeviceActivation) : Result
        data class Failure(val reason: String) : Result
        // Pending carries an activation just as Success does, so only the variant, not the
        // payload, tells the two outcomes apart.
        data class Pending(val activation: OperatingDeviceActivation) : Result

        fun onActivated(block: Consumer<OperatingDeviceActivation>): Result {
            if (this is Success) block.accept(activation)
            return this
        }

        fun onActivationPending(block: Consumer<OperatingDeviceActivation>): Result {
            if (this is Pending) block.accept(activation)
            return this
        }

        fun onFailure(block: Consumer<String>): Result {
            if (this is Failure) block.accept(reason)
            return this
        }
    }

    /**
     * Each constant is a complete human-readable message, so an exact string comparison against
     * these constants identifies the case.
     */
    object ActivationFailureReason {
        const val ACTIVATION_INTERNAL_FAILURE = "Internal activation failure"
        const val ACTIVATION_NETWORK_REQUEST_FAILED = "Network request failed"
        const val ACTIVATION_NETWORK_FAILURE = "Mobile device does not have access to public internet."
        const val INVALID_INVITATION_FAILURE = "Invitation is not found with the invitation code. Or the invitation has expired or it has been revoked."
        const val ALREADY_ACTIVATED_TO_SYSTEM = "The operating device is already to the system."
        const val ALREADY_ACTIVATED_TO_DIFFERENT_ENVIRONMENT = "Operating device is already activated to a different environment. Verify the invitation's environment url."
        const val OPERATING_DEVICE_IS_TERMINATED = "Operating device is terminated. Invitation can no longer be used."
    }
}
