/*
 * Runs ReaderScanService.disconnectAndStop with the held context each time it is invoked as a
 * no-argument function.
 */
package app.ble.session

import android.content.Context

class ContextInitAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        initContext()
    }

    fun initContext() {
        ReaderScanService.disconnectAndStop(context)
    }
}
