/*
 * Wraps a ConnectionContext as a no-argument function that calls its reset each time it is
 * invoked.
 */
package app.ble.session

class ResetAction(
    val context: ConnectionContext,
) : () -> Unit {
    override fun invoke() {
        context.reset()
    }
}
