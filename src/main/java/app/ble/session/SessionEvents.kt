package app.ble.session

/** Analytics events of a secure session opening and closing. */
class SessionOpenedEvent : AnalyticsEvent(BaseDescriptor.EventName.sessionOpenedName)

class SessionClosedEvent : AnalyticsEvent(BaseDescriptor.EventName.sessionClosedName)

/** What a peripheral BLE session reports to the mode controller that owns it. */
object SessionEvents {
    interface Listener {
        fun onSessionReady()

        fun onSessionFailed()

        fun onSessionClosed()
    }
}
