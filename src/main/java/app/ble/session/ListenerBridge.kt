package app.ble.session

import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener
import org.slf4j.LoggerFactory

/** The applet's protocol log, written to the logger of the secure element it serves. */
class ListenerBridge(owner: SecureElementListener) : ProtocolLogger {
    private val logger = LoggerFactory.getLogger(owner.javaClass)

    override fun errorWithCause(tag: String, msg: String, reason: Exception?) = logger.error("$tag: $msg", reason)

    override fun warnWithCause(tag: String, msg: String, reason: Exception?) = logger.warn("$tag: $msg", reason)

    override fun debugWithCause(tag: String, msg: String, reason: Exception?) = logger.debug("$tag: $msg", reason)
}
