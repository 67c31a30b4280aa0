package app.ble.session

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class StopCallback(val service: ReaderScanService) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        stopReader()
    }

    fun stopReader() {
        val connection = service.connection
        if (connection != null) {
            connection.post(StopRunnable(connection))
        }
        ReaderScanService.scanFlag.set(false)
    }
}
