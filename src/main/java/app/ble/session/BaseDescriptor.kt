package app.ble.session

/**
 * An analytics record as the reporters see it: its event ([ErrorKeys.callback]), its properties
 * and the event type the server's event filter lists it under.
 */
interface BaseDescriptor : ErrorKeys {
    fun getEvent(): ErrorKeys.Callback2 = callback

    fun getProperties(): Map<String, Any?> = paramsMap

    fun descriptor(): EventType = EventType.of(callback)

    /** Names of the analytics events. */
    object EventName {
        @JvmField val apiErrorName = ErrorKeys.Callback2("API_ERROR")
        @JvmField val failureName = ErrorKeys.Callback2("FAILURE")
        @JvmField val keyListName = ErrorKeys.Callback2("KEY_LIST")
        @JvmField val sessionOpenedName = ErrorKeys.Callback2("SECURE_SESSION_OPENED")
        @JvmField val keyCountName = ErrorKeys.Callback2("KEY_COUNT")
        @JvmField val sessionClosedName = ErrorKeys.Callback2("SECURE_SESSION_CLOSED")
    }

    /** Names of the error records. */
    object Code {
        @JvmField val BATCH_FAILURE = ErrorKeys.Callback2("BATCH_FAILURE")
    }

    /** The event types the event filter names by key; FIRST and SECOND always pass it. */
    enum class EventType(val key: String) {
        FIRST(ErrorKeys.Callback2.errorKey.eventName()),
        SECOND(EventName.apiErrorName.eventName()),
        FAILURE(EventName.failureName.eventName()),
        KEY_LIST(EventName.keyListName.eventName()),
        OTHER("OTHER");

        companion object {
            @JvmStatic
            fun of(event: ErrorKeys.Callback2): EventType =
                values().firstOrNull { it.key == event.eventName() } ?: OTHER
        }
    }
}
