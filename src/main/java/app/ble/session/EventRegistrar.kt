/*
 * Forwards events of eventType from the application-wide EventDispatcher to one listener through
 * the callback; register and unregister set the listener and the subscription together.
 */
package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver

open class EventRegistrar<ListenerType>(
    context: Context,
    private val eventType: Class<*>,
    private val callback: EventReceivedCallback<ListenerType>
) : EventReceiver {

    private val eventBus: EventDispatcher = EventDispatcher.from(context.applicationContext)

    private var listener: ListenerType? = null

    override fun onEvent(event: Any) {
        // Copied to a local so the null check and the call see the same listener; events that
        // arrive while none is set are dropped.
        val currentListener = listener
        if (currentListener != null) {
            callback.eventReceived(currentListener, event)
        }
    }

  open fun registerReceiver(newListener: ListenerType) {
        listener = newListener
        eventBus.register(this, eventType)
    }

  open fun unregisterReceiver() {

        listener = null
        eventBus.unregister(this, eventType)
    }

    interface EventReceivedCallback<T> {
        fun eventReceived(listener: T, event: Any)
    }
}
