package app.ble.session

/** The session a [SessionCheck] is asked for. */
interface SessionSupport
