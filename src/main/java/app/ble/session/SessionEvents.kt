package app.ble.session

/** Analytics events of a secure session opening and closing. */
class SessionOpenedEvent : AnalyticsEvent(BaseDescriptor.EventName.sessionOpenedName)

class SessionClosedEvent : AnalyticsEvent(BaseDescriptor.EventName.sessionClosedName)
