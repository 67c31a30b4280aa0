package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.lockingdevice.UnclaimedLockingDevice
import java.util.UUID

/**
 * Interface to fetch unclaimed locking devices. Unclaimed locking devices are locking devices that are not yet claimed
 * and are ready to be claimed in the system from where fetching is triggered.
 *
 * Unclaimed locking devices could be used then to pass into the [LockingDeviceClaiming] interface.
 */
interface UnclaimedLockingDeviceFetching {
    /**
     * This class contains all the reasons why unclaimed locking device fetching can fail.
     */
    object UnclaimedLockingDeviceFetchingFailureReason {
        /**
         * These are the texts placed in Failure.reason. Const values are inlined into compiled
         * callers, so a changed text no longer matches callers built against the old one.
         */
        const val INTERNAL_FAILURE = "Unclaimed locking device fetching failed due to internal error"
        const val NETWORK_REQUEST_FAILED = "Network request failed"
        const val SYSTEM_NOT_FOUND = "System not found"
        /**
         * The accepted limit range is stated only in this message. Keep the text in step with
         * whatever check produces this reason. A null limit is allowed by the fetch signature.
         */
        const val INVALID_LIMIT = "Invalid limit was provided. Limit must be between 1-100."
    }

    /**
     * Represents a result of unclaimed locking device fetching.
     */
    sealed interface Result {
        /**
         * Represents a successful unclaimed locking device fetching operation.
         */
        sealed interface Success : Result {
            /**
             * Contains fetched unclaimed locking devices.
             */
            val unclaimedLockingDevices: List<UnclaimedLockingDevice>

            /**
             * Returned if the unclaimed locking device fetching was successfully completed for the entire result of the request.
             */
            data class Complete(override val unclaimedLockingDevices: List<UnclaimedLockingDevice>) : Success

            /**
             * Returned if the unclaimed locking device fetching was partially completed. The token field can be used to fetch the next set of unclaimed locking devices.
             *
             * @param nextPageToken token to fetch the next set of unclaimed locking devices.
             */
            data class Partial(val nextPageToken: String, override val unclaimedLockingDevices: List<UnclaimedLockingDevice>) : Success
        }

        /**
         * Returned if the unclaimed locking device fetching has failed.
         */
        data class Failure(val reason: String) : Result

        /**
         * A helper builder method that is useful if Kotlin is used and requires deep access to the fields of the success result.
         *
         * @param block [Consumer] block that is called with [Complete] result.
         */
        fun onAllFetched(block: Consumer<List<UnclaimedLockingDevice>>): Result {
            // Fires only for Complete, which has no page token, so the block gets just the list. A
            // Partial result skips this block even though it is also a Success.
            if (this is Success.Complete)
                block.accept(unclaimedLockingDevices)
            return this
        }

        /**
         * A helper builder method that is useful if Kotlin is used and requires deep access to the fields of the success result.
         *
         * @param block [Consumer] lambda function that is called with [Partial] result.
         */
        fun onPartialFetch(block: Consumer<Success.Partial>): Result {
            // Passes the whole Partial so the block can read nextPageToken and hand it back to
            // fetchUnclaimedLockingDevices to get the following page.
            if (this is Success.Partial)
                block.accept(this)
            return this
        }

        /**
         * A helper builder method that is useful if Kotlin is used and requires deep access to the fields of the failure result.
         *
         * @param block [Consumer] lambda function that is called with [Failure] result.
         */
        fun onFailure(block: (String) -> Unit): Result {
            // Unlike the other helpers, this takes a Kotlin function type rather than a Consumer.
            // Every result is exactly one of Complete, Partial or Failure, so exactly one handler
            // in a chain runs, and returning this keeps the chain going.
            if (this is Failure)
                block(reason)
            return this
        }
    }

    /**
     * Fetches the unclaimed locking devices from a specific system. On success, returns [Result.Success] with the fetched locking devices.
     * If fetching fails, returns [Result.Failure] with an error message.
     *
     * @param systemId The [UUID] of the system for which unclaimed locking devices should be fetched.
     * @param nextPageToken The page token that can be used for partial fetch when fetching a huge number of unclaimed locking devices.
     * @param limit The number of unclaimed locking devices to fetch.
     * @param callback callback to get the result of the operation.
     */
    fun fetchUnclaimedLockingDevices(
        systemId: UUID,
        nextPageToken: String?,
        limit: Int?,
        callback: Consumer<Result>,
    )
}
