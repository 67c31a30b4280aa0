/*
 * Singleton usable as a (Throwable) -> Unit callback; any throwable just clears
 * DiagnosticsReporter.
 */
package app.ble.session

object ThrowableHandler : (Throwable) -> Unit {
    
    override fun invoke(throwable: Throwable) {
        handle(throwable)
    }
    
    fun handle(throwable: Throwable) {
        DiagnosticsReporter.clear()
    }
}
