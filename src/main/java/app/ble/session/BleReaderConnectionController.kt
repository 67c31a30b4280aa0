package app.ble.session

/** Connection settings of one scan run's reader connections: when the GATT connection priority is requested. */
class BleReaderConnectionController(
    private val priorityMode: ConnectionOptions.PriorityMode = ConnectionOptions.PriorityMode.AFTER_CONNECTED
) {
    fun getCallback(): ConnectionOptions.PriorityMode = priorityMode
}
