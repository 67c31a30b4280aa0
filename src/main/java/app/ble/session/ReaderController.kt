package app.ble.session

/** The reader connection side the scan service waits on before it stops: connected, and who to tell on disconnect. */
interface ReaderController {
    val isConnected: Boolean

    var disconnectCallback: (() -> Unit)?
}
