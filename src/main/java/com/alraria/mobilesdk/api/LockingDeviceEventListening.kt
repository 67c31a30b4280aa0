package com.alraria.mobilesdk.api

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.model.event.LockingDeviceEvent

/**
 * Only events of the classes listed in events reach onEvent, which may run many times, once per
 * new event.
 */
interface LockingDeviceEventListening {
    /**
     * This method is used to provide [LockingDeviceEvent] to client on [onEvent] existing within provided [events].
     * Events will indicate what was performed on the locking device.
     * Callback is called when a new event is produced.
     *
     * @param events: List<Class<out LockingDeviceEvent>>
     * @param onEvent: Consumer<LockingDeviceEvent>
     */
    fun listenToLockingDeviceEvents(events: List<Class<out LockingDeviceEvent>>, onEvent: Consumer<LockingDeviceEvent>)
}
