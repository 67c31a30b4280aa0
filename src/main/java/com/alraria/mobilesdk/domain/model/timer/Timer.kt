/*
 * Runs a callback once after a delay inside the supplied coroutine scope. Start replaces any
 * pending run, stop cancels it, and disable cancels it and makes every later call a no-op.
 */
package com.alraria.mobilesdk.domain.model.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class Timer(private val coroutineScope: CoroutineScope) : ITimer {

    /**
     * Starts true and is only ever set to false, by disable.
     */
    private val isEnabled: AtomicBoolean = AtomicBoolean(true)
    private var job: Job? = null

    private fun startJob(duration: Long, onFinished: () -> Unit) {
        job = coroutineScope.launch {
            delay(duration)
            onFinished.invoke()
        }
    }

    private fun stopJob() {
        job?.cancel()
        job = null
    }

    private fun whenEnabled(executeAction: () -> Unit) {
        if (isEnabled.get()) {
            executeAction.invoke()
        }
    }

    /**
     * Cancelling first means a callback still waiting in its delay never fires.
     */
    override fun start(duration: Long, onFinished: () -> Unit) {
        whenEnabled {
            stopJob()
            startJob(duration, onFinished)
        }
    }

    override fun stop() {
        whenEnabled {
            stopJob()
        }
    }

    override fun disable() {
        whenEnabled {
            isEnabled.set(false)
            stopJob()
        }
    }
}
