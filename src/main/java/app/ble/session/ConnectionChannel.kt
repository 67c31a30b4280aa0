package app.ble.session

import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import org.slf4j.LoggerFactory

/** One reader connection as the SDK's results see it: opened, then closed when its session ends. */
class ConnectionChannel(val results: Accumulator) {
    private val logger = LoggerFactory.getLogger(ConnectionChannel::class.java)

    var isOpen: Boolean = false
        private set

    fun open() {
        isOpen = true
    }

    fun close() {
        isOpen = false
    }

    /** The session ended with an end-of-transmission frame. */
    fun connect(report: BleSessionReport, timeoutMillis: Long) {
        logger.debug("session ended: {} (timeout {} ms)", report.openingStatus, timeoutMillis)
        close()
    }

    /** The session ended without one. */
    fun attachSession(report: BleSessionReport, timeoutMillis: Long) {
        logger.debug("session failed: {} (timeout {} ms)", report.openingStatus, timeoutMillis)
        close()
    }
}
