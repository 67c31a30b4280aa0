/*
 * Builds coroutine exception handlers that log an uncaught failure and then run a hook supplied by
 * the caller; launchWithErrorHandler attaches one to each coroutine it starts.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal object CoroutineErrorHandlerFactory {

    private val logger = MobileSdkLogger(CoroutineErrorHandlerFactory::class.java)

    fun getErrorHandler(onError: () -> Unit = {}): CoroutineExceptionHandler {
        return object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // A null exception message falls back to a fixed text, and onError runs only after
                // the failure is logged.
                logger.error(exception.message ?: "Unknown Exception", exception)
                onError()
            }
        }
    }
}
