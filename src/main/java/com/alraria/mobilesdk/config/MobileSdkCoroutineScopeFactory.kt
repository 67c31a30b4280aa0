/*
 * Starts coroutines with a logging error handler attached, and builds scopes backed by a
 * supervisor job on a given dispatcher.
 */
package com.alraria.mobilesdk.config

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * onError runs after an uncaught failure of the launched coroutine is logged.
 */
fun CoroutineScope.launchWithErrorHandler(onError: () -> Unit = {}, block: suspend CoroutineScope.() -> Unit) {
    launch(coroutineContext + CoroutineErrorHandlerFactory.getErrorHandler(onError), start = CoroutineStart.DEFAULT, block = block)
}

object MobileSdkCoroutineScopeFactory {
    /**
     * SupervisorJob stops one child's failure from cancelling its siblings and lets that child's
     * own handler receive the exception.
     */
    fun createCoroutineScope(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
}
