package app.ble.session

/** The phone's link to a reader; each SDK call resets it before touching the secure element. */
interface DeviceConnection {
    fun reset()
}
