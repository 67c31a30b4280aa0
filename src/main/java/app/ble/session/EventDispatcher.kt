package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's in-process event bus: receivers register for an event class and get every event of
 * that class posted afterwards, on the posting thread.
 */
class EventDispatcher private constructor() {
    private class Registration(val receiver: EventReceiver, val eventType: Class<*>)

    private val registrations = CopyOnWriteArrayList<Registration>()

    fun register(receiver: EventReceiver, eventType: Class<*>) {
        unregister(receiver, eventType)
        registrations.add(Registration(receiver, eventType))
    }

    fun unregister(receiver: EventReceiver, eventType: Class<*>) {
        registrations.removeAll { it.receiver === receiver && it.eventType == eventType }
    }

    fun dispatch(event: Any) {
        registrations.filter { it.eventType.isInstance(event) }.forEach { it.receiver.onEvent(event) }
    }

    fun post(event: Any) = dispatch(event)

    fun send(event: Any) = dispatch(event)

    fun publish(event: Any) = dispatch(event)

    fun handle(event: Any) = dispatch(event)

    companion object {
        private val instance = EventDispatcher()

        /** One bus per process; the context only names the application it serves. */
        @JvmStatic
        fun from(@Suppress("UNUSED_PARAMETER") context: Context): EventDispatcher = instance
    }
}
