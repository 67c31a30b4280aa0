package app.ble.session

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * EventSink holding an SLF4J logger; its callbacks produce no log output.
 */
class Slf4jLogger : EventSink {
    private val logger: Logger = LoggerFactory.getLogger(Slf4jLogger::class.java)!!

    override fun onSuccess(key: ErrorKeys.Callback2) {
    }

    override fun onCode(text: String) {
    }

    override fun onFailure(message: String, level: Int) {
    }

    override fun onError(errors: ErrorKeys) {
        errors.callback.eventName()
    }

    override fun onClose() {
    }
}
