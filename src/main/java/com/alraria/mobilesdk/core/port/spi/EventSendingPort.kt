/*
 * Declares a non-suspending call that sends one EventModel, returning nothing.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.EventModel

interface EventSendingPort {
    fun sendEvent(event: EventModel)
}
