/*
 * Adapts a Kotlin function to Runnable, calling the delegate on each run.
 */
package app.ble.session

class DelayedRunnable(
    private val delegate: () -> Unit
) : Runnable {

    override fun run() = delegate()
}
