package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import java.util.UUID

/**
 * Interface for deactivating operating device.
 */
interface OperatingDeviceDeactivating {
    /**
     * This class contains all the reasons why operating device deactivation can fail.
     */
    object DeactivationFailureReason {
        /**
         * These texts are what Failure.reason carries, so callers can compare against them. Being
         * const, they are inlined into compiled callers, so editing a text breaks matching in code
         * built against the old one.
         */
        const val DEACTIVATION_NETWORK_FAILURE = "Deactivation requires network connection"
        const val NOT_ACTIVATED_INTO_SYSTEM = "Operating device is not activated to given system"
        const val DEACTIVATION_INTERNAL_FAILURE = "Internal deactivation failure"
    }

    /**
     * Represents a result of operating device deactivation.
     */
    sealed interface Result {
        /**
         * Returned if the operating device is successfully deactivated.
         */
        data object Success : Result

        /**
         * Returned if the operating device deactivation has failed.
         */
        data class Failure(val reason: String) : Result

        /**
         * A helper builder method that is useful if Java with lambdas or Kotlin is used and requires deep access to fields of the success result.
         *
         * @param block [Consumer] block that is called with [Success] result.
         */
        fun onDeactivated(block: Consumer<Unit>): Result {
            // Returns this so onDeactivated and onFailure can be chained. Result has only Success
            // and Failure, so exactly one of the two blocks runs.
            if (this is Success)
                block.accept(Unit)
            return this
        }

        /**
         * A helper builder method that is useful if Java with lambdas or Kotlin is used and requires deep access to fields of failure result.
         *
         * @param block [Consumer] block that is called with [Failure] result.
         */
        fun onFailure(block: Consumer<String>): Result {
            // The block gets only the reason text, not the Failure instance.
            if (this is Failure)
                block.accept(reason)
            return this
        }
    }

    /**
     * Deactivates an operating device from a specific system. This request requires network connection.
     *
     * If the deactivation fails the likely causes for it are:
     * - The operating device is not activated to given system.
     * - There was a network connectivity issue.
     * - There was an internal deactivation failure.
     *
     * @param systemId The [UUID] of the system for which operating device should be deactivated.
     * @param callback A [Consumer] block that will be called with the result of the operation. It can be null.
     */
    fun deactivateOperatingDevice(systemId: UUID, callback: Consumer<Result>)
}
