/*
 * Zero-argument callback that closes the receiver's transaction each time it is invoked.
 */
package app.ble.session

class ClosureReference(private val receiver: KeyHceService) : Function0<Unit> {
    override fun invoke() = dispatch()

    fun dispatch() {
        receiver.closeTransaction()
    }
}
