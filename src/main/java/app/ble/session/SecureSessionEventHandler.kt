/*
 * Handles secure-session events by reporting opened and closed sessions to the event sink. It then
 * passes every event on to the dispatcher built from the context.
 */
package app.ble.session

import android.content.Context

import com.assaabloy.mobilekeys.api.securesession.SecureSessionEvent
import com.assaabloy.mobilekeys.api.securesession.SecureSessionEventType

class SecureSessionEventHandler(
    private val sessionListener: EventSink,
    private val context: Context
) : (SecureSessionEvent) -> Unit {

    override fun invoke(event: SecureSessionEvent) = handleEvent(event)

    private fun handleEvent(event: SecureSessionEvent) {
        when (event.eventType) {
            SecureSessionEventType.SECURE_SESSION_OPENED -> {
                // An opened session sends an opened-event through onError, then the opened state
                // through onSuccess, in that order.
                sessionListener.onError(SessionOpenedEvent())
                sessionListener.onSuccess(ErrorKeys.Callback2.OPENED_STATE)
            }
            SecureSessionEventType.SECURE_SESSION_CLOSED ->
                sessionListener.onError(SessionClosedEvent())
            else -> {}
        }
        // Runs for every event type, including those the when ignores.
        EventDispatcher.from(context).handle(event)
    }
}
