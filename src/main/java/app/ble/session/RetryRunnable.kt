/*
 * Callable wrapper that closes the transaction on the given KeyHceService.
 */
package app.ble.session

// Bound reference to KeyHceService.executeRetry
internal class RetryRunnable(private val session: KeyHceService) : Function0<Unit> {

    override fun invoke() {
        session.closeTransaction()
    }
}
