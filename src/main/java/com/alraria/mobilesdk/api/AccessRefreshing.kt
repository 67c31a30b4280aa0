/*
 * Delivers the outcome of an asynchronous access refresh to a callback as a sealed Result, which
 * callers handle through the chainable onSuccess and onFailure.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.access.Access

interface AccessRefreshing {
    fun refreshAccesses(callback: Consumer<Result>)
    sealed interface Result {
        val accesses: List<Access>
        data class Success(override val accesses: List<Access>) : Result
        // A failure still carries an access list alongside its reason string.
        data class Failure(override val accesses: List<Access>, val reason: String) : Result

        // Returns this unchanged, so a call to onFailure can follow directly.
        fun onSuccess(block: Consumer<Success?>): Result {
            if (this is Success) {
                block.accept(this)
            }
            return this
        }

        fun onFailure(block: Consumer<Failure?>): Result {
            if (this is Failure) {
                block.accept(this)
            }
            return this
        }
    }

    object AccessRefreshingFailureReason {
        const val ACCESS_REFRESHING_INTERNAL_FAILURE = "Internal access refreshing failure"
    }
}
