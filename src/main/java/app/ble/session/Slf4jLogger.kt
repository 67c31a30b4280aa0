package app.ble.session

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * EventSink holding an SLF4J logger; its callbacks produce no log output.
 */
class Slf4jLogger : EventSink {
    private val logger: Logger = LoggerFactory.getLogger(Slf4jLogger::class.java)!!

    override fun logKey(key: ErrorKeys.ErrorKey) {
    }

    override fun logText(text: String) {
    }

    override fun logMessage(message: String, level: Int) {
    }

    override fun logErrorKeys(errors: ErrorKeys) {
        errors.errorKey().describe()
    }

    override fun flush() {
    }
}
