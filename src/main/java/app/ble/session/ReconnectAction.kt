/*
 * Disconnects the given session when invoked as a function.
 */
package app.ble.session

class ReconnectAction(private val connection: GattSession) : () -> Unit {
    override fun invoke() = execute()
    fun execute() {
        connection.disconnect()
    }
}
