/*
 * Acts as a no-argument function that, when invoked, posts a StopRunnable to the service's reader
 * connection if one exists and then resets ReaderScanService.sessionStarted.
 */
package app.ble.session

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class StopCallback(val service: ReaderScanService) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        stopReader()
    }

    fun stopReader() {
        // Reading the field once lets the null check and post use the same connection object.
        val connection = service.readerConnection
        if (connection != null) {
            connection.post(StopRunnable(connection))
        }
        ReaderScanService.sessionStarted.set(false)
    }
}
