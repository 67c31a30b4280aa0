package app.ble.session

/** Source of the NFC (HCE) session events. */
class HceEventSource : EventSource()

/** Source of the secure-session events. */
class SessionEventSource : EventSource()
