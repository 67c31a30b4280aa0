/*
 * Declares a one-shot timer that can be restarted, stopped or permanently disabled.
 */
package com.alraria.mobilesdk.domain.model.timer

interface ITimer {

    fun start(duration: Long, onFinished: () -> Unit)

    fun stop()

    fun disable()
}
