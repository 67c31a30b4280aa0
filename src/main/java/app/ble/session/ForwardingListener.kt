/*
 * Each debug, warning or error log call becomes a bare onProtocolLog() call on the held session,
 * and the tag, message and exception are dropped.
 */
package app.ble.session

/**
 * Listener that forwards protocol log events to the KeyStoreSession.
 */
class ForwardingListener(@JvmField val session: KeyStoreSession): ProtocolLogger {
    override fun debugWithCause(tag: String, message: String, e: Exception?) {
        session.onProtocolLog()
    }

    override fun errorWithCause(tag: String, message: String, e: Exception?) {
        session.onProtocolLog()
    }

    override fun warnWithCause(tag: String, message: String, e: Exception?) {
        session.onProtocolLog()
    }
}
