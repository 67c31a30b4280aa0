/*
 * Subscribes a suspend handler to the listed event classes; the returned Job represents that
 * subscription.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.EventModel
import kotlinx.coroutines.Job
import kotlin.reflect.KClass

interface EventListeningPort {
    fun <T : EventModel> listenToEvents(events: List<KClass<out T>>, onEvent: suspend (event: T) -> Unit): Job
}
