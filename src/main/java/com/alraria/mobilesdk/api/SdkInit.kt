package com.alraria.mobilesdk.api

import android.content.Context
import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.annotation.JavaApi
import com.alraria.mobilesdk.api.configuration.SdkConfiguration
import java.util.concurrent.CompletableFuture

/**
 * Interface for initializing the SDK.
 */
interface SdkInit {
    /**
     * This class contains all the reasons why sdk initialization can fail.
     */
    object SdkInitFailureReason {
        /**
         * Failure.reason carries this text. As a const it is inlined into compiled callers, so
         * changing it alters what previously built callers compare against.
         */
        const val SDK_INIT_ALREADY_INITIALIZED_FAILURE = "SDK is already initialized"
    }

    /**
     * Represents a result of SDK initialization.
     */
    sealed interface Result {
        /**
         * Returned if the SDK initialization was successful.
         */
        data object Success : Result

        /**
         * Returned if the SDK initialization has failed due to error.
         */
        data class Failure(val reason: String) : Result

        /**
         * A helper builder method that is useful if Java with lambdas or Kotlin is used and requires deep access to fields of the success result.
         *
         * @param block [Consumer] block that is called with [Success] result.
         */
        fun onSuccess(block: Consumer<Unit>): Result {
            // Success has no fields, so the block receives Unit. Returning this lets onSuccess and
            // onFailure be chained, with exactly one of them firing because Result has only these
            // two cases.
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
            // The block receives the reason text rather than the Failure itself, so it can be
            // matched against SdkInitFailureReason.
            if (this is Failure)
                block.accept(reason)
            return this
        }
    }

    /**
     * This method must be used to pass the `applicationContext` to the SDK so it can internally use it in
     * different places.
     *
     * @param applicationContext The application context.
     * @param sdkConfiguration The SDK configuration. If not provided, a default configuration will be used.
     */
    @Deprecated(
        message = "Will be removed in future releases. Use Kotlin compatible initializeSdk or Java compatible initializeSdkJava instead",
        replaceWith = ReplaceWith("AlrariaMobileSdk.instance().initializeSdk(applicationContext, sdkConfiguration)"),
        level = DeprecationLevel.WARNING,
    )
    /**
     * Kotlin has no checked exceptions. This annotation adds InterruptedException to the JVM
     * signature, so Java callers of the blocking initialize must catch or declare it. The suspend
     * and future variants carry no such declaration.
     */
    @Throws(InterruptedException::class)
    fun initialize(applicationContext: Context, sdkConfiguration: SdkConfiguration = SdkConfiguration.getDefault())

    /**
     * This method must be used to pass the `applicationContext` to the SDK so it can internally use it in
     * different places.
     *
     * @param applicationContext The application context.
     * @param sdkConfiguration The SDK configuration. If not provided, a default configuration will be used.
     */
    suspend fun initializeAsync(applicationContext: Context, sdkConfiguration: SdkConfiguration = SdkConfiguration.getDefault()): Result

    /**
     * This method must be used to pass the `applicationContext` to the SDK so it can internally use it in
     * different places.
     *
     * @param applicationContext The application context.
     * @param sdkConfiguration The SDK configuration. If not provided, a default configuration will be used.
     */
    @JavaApi
    fun initializeWithFuture(applicationContext: Context, sdkConfiguration: SdkConfiguration = SdkConfiguration.getDefault()): CompletableFuture<Result>
}
