package app.ble.session

/** Quits the scan service's looper thread from its own queue. */
class StopRunnable(private val connection: LooperThread) : Runnable {
    override fun run() {
        connection.quit()
    }
}
