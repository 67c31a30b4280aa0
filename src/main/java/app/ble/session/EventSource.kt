package app.ble.session

/** Marks where an event came from; subclasses name the SDK part that posts it. */
open class EventSource
