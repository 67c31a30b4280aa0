/*
 * Wraps a KeyRegistry so that opening a channel, a reader session or a session first waits until
 * the object returned by the previous such call no longer counts as busy. It gives up with
 * SDK_BUSY once the timeout runs out. One busy predicate, guarded by lock, is shared by all three
 * operations, and every other call is forwarded unchanged.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionParameters
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Passing the same lock object to several gateways makes their acquires take turns, though each
 * gateway keeps its own busyCheck.
 */
class SessionGateway @JvmOverloads constructor(
    val delegate: KeyRegistry,
    private val timeoutMillis: Int,
    private val retryIntervalMillis: Int,
    private val lock: Any = Any(),
) : KeyRegistry {
    /**
     * Starts as false so the first acquire never waits; after each acquire it is replaced by the
     * accept predicate bound to that result.
     */
    private var busyCheck: () -> Boolean = { false }

    // Retries until the previous result no longer reports busy or the timeout runs out.
    private fun <T> acquireWithRetry(create: () -> T, accept: (T) -> Boolean): T {
        var remaining = timeoutMillis
        do {
            // The check and the replacement of busyCheck happen under one lock, so two threads
            // cannot both see not-busy and create at once.
            synchronized(lock) {
                if (!busyCheck()) {
                    val result = create()
                    busyCheck = { accept(result) }
                    return result
                }
            }
            try {
                Thread.sleep(retryIntervalMillis.toLong())
            } catch (e: InterruptedException) {
            }
            // With timeout 1000 and interval 300, remaining goes 700, 400, 100, -200, giving four
            // attempts before the exception; a timeout of zero or less still gets one attempt.
            remaining -= retryIntervalMillis
        } while (remaining > 0)
        throw ApiException(
            InternalErrorCode.SDK_BUSY,
            StringDecoder.decode(
                "",
                (KeySeedSource.seed() xor 0xe70f8730.toInt()).toChar(),
                (KeySeedSource.seed() xor 0xe70f872d.toInt()).toChar()
            )
        )
    }

    override fun isConnected(): Boolean = delegate.isConnected()

    override fun openChannel(aid: ScriptCommand): ResultItem {
        return acquireWithRetry({ delegate.openChannel(aid) }, AlwaysFalseFilter)
    }

    override fun transmit(apdu: ByteArray?) {
        // Forwarded without the busy check, so transmit and receive work while a channel or
        // session is held.
        delegate.transmit(apdu)
    }

    override fun receive(): ByteArray {
        return delegate.receive()
    }

    override fun startReaderSession(terminalSettings: ByteArray, disableMatch: Boolean): ReaderSession {
        return acquireWithRetry(
            {
                delegate.startReaderSession(terminalSettings, disableMatch)
            },
            SessionOpenCheck
        )
    }

    override fun installKey(key: ByteArray) {
        delegate.installKey(key)
    }

    override fun openSession(parameters: SessionParameters): Session {
        return acquireWithRetry({ delegate.openSession(parameters) }, SessionOpenPredicate)
    }

    override fun setDeviceName(deviceName: String) {
        delegate.setDeviceName(deviceName)
    }

    override fun getConnection(): SecureElementHandle {
        return delegate.getConnection()
    }

    override fun uninstall(parameters: AsynchronousUninstallParameters?): SecureElementConnection.UninstallResult {
        return delegate.uninstall(parameters)
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(Companion::class.java)!!
    }
}
