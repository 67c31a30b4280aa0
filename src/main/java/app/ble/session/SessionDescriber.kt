/*
 * Describes a ByteContainer by returning its toString text on each invocation.
 */
package app.ble.session

class SessionDescriber(val container: ByteContainer) : () -> String {

    override fun invoke(): String {
        return container.toString()
    }
}
