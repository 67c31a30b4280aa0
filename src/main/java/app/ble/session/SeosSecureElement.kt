/*
 * Wraps a secure-element connection as a KeyRegistry that is also a SecureElementListener. One
 * SeosAppletConnection is built at construction. Every channel, session or reader session opened
 * here is a SeosReaderSession over that connection, and each one shares config, this instance and
 * the event callback. Change notifications go to the listeners list, and add or remove swaps in a
 * new list under the instance lock. reset and uninstall clear config, then notify the listeners.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener
import com.assaabloy.mobilekeys.api.securesession.SecureSessionEvent
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.SeosConnection
import com.assaabloy.seos.access.SeosOfflineScriptExecutor
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionException
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.commands.SelectionCommands
import com.assaabloy.seos.access.crypto.SymmetricKey
import com.assaabloy.seos.access.util.SeosConstants
import java.io.IOException
import kotlin.NotImplementedError
import org.slf4j.LoggerFactory

class SeosSecureElement(
    private val config: SecureSessionChannel,
    key: SymmetricKey,
    eventCallback: (SecureSessionEvent) -> Unit
) : KeyRegistry, SecureElementListener {

    /**
     * Kept as a private field so that each SeosReaderSession built below gets the same callback.
     */
    private val eventCallback: (SecureSessionEvent) -> Unit = eventCallback

    var logger = LoggerFactory.getLogger(SeosSecureElement::class.java)
    /**
     * Immutable list that is replaced whole on each add or remove, so a notification loop keeps
     * iterating the list it started with.
     */
    var listeners: List<SecureElementListener> = listOf()
    /**
     * Built from this instance and handed to the connection, so the connection holds a path back
     * to this object.
     */
    private val listenerBridge = ListenerBridge(this)

    /**
     * The single connection reused by every channel and session this class opens.
     */
    private val connection = SeosAppletConnection(
        SeosConstants.getSeosAppletAid(),
        ParamFactory.decodeSecretBytes(),
        config, key, listenerBridge, false, false
    )

    override fun onSecureElementChange() {
        // Listeners are called in registration order; one that throws stops the rest from being
        // notified.
        listeners.forEach { it.onSecureElementChange() }
    }

    override fun transmit(command: ByteArray?) {
        // Passes the command bytes to the connection's setConfig, with null passed through
        // unchanged.
        connection.setConfig(command)
    }

    override fun isConnected(): Boolean = true

    override fun receive(): ByteArray {
        // Parses the string from StringCipher.decodePair as hex. It reads no instance state, so
        // the bytes depend only on what the seed suppliers return.
        return HexUtils.toBytes(
            StringCipher.decodePair(
                "",
                (StringSeedSupplier.seed() xor 0xe70f87a8.toInt()).toChar(),
                (StringSeedStore.seed() xor 0xc711b707.toInt()).toChar()
            )
        )
    }

    override fun installKey(keyId: ByteArray) {
        connection.setKeyId(keyId)
    }

    override fun openChannel(scriptHandler: ScriptCommand): ScriptResult {
        val channel =
            SeosReaderSession(connection, config, this, eventCallback, SessionMode.STANDARD)
        // use closes the channel on normal return and on any exception, including the ApiException
        // thrown below.
        return channel.use {
            try {
                val aid = SeosConstants.getSeosAppletAid()
                // The applet must be selected before the script runs so that its commands reach
                // the applet.
                channel.selectAid(aid)
                val executor = SeosOfflineScriptExecutor(channel)
                ScriptResult(executor.execute(scriptHandler.script))
            } catch (e: IOException) {
                // Only IOException is wrapped, with the original kept as the cause; other
                // exceptions propagate unchanged.
                throw ApiException(
                    InternalErrorCode.SECURE_ELEMENT_ERROR, e,
                    StringCipher.decodeTriple(
                        "",
                        (StringSeedProvider.seed() xor 0x7419db9b).toChar(),
                        (StringSeedSource.seed() xor 0x9c93e0d8.toInt()).toChar(),
                        (StringSeedProvider.seed() xor 0x7419db72).toChar()
                    )
                )
            }
        }
    }

    @Synchronized
    fun addListener(listener: SecureElementListener) {
        // plus allows duplicates, so a listener added twice is notified twice per change.
        listeners = listeners + listener
    }

    override fun getConnection(): SecureElementHandle {
        throw NotImplementedError(
            StringCipher.decodePair(
                "",
                (StringSeedStore.seed() xor 0xc711b726.toInt()).toChar(),
                (StringSeedSource.seed() xor 0x9c93e0d0.toInt()).toChar()
            ) + StringCipher.decodePair(
                "",
                (StringSeedSupplier.seed() xor 0xe70f875b.toInt()).toChar(),
                (StringSeedStore.seed() xor 0xc711b707.toInt()).toChar()
            )
        )
    }

    @Synchronized
    fun removeListener(listener: SecureElementListener) {
        // minus removes only the first matching entry, so a listener added twice needs two
        // removals.
        listeners = listeners - listener
    }

    @Throws(SessionException::class)
    override fun openSession(params: SessionParameters): Session {
        // Select the Seos applet on the channel before establishing the session
        val channel = SeosReaderSession(
            connection,
            config,
            this,
            eventCallback,
            SessionMode.STANDARD
        )

        // On failure the channel is closed before rethrowing. On success it stays open, and
        // SecureElementSession takes it over with the session.
        val session = try {
            val selectCmd = SelectionCommands.selectSeosByAID().createCommand(null)
            channel.process(selectCmd)
            SeosConnection(channel).establishSession(params)
        } catch (e: Exception) {
            channel.close()
            throw e
        }
        return SecureElementSession(session, channel)
    }

    override fun setDeviceName(deviceName: String) {
        connection.setDeviceName(deviceName)
    }

    override fun uninstall(parameters: AsynchronousUninstallParameters?): SecureElementConnection.UninstallResult {
        // parameters is ignored, and the result is always OK because reset returns without
        // throwing.
        reset()
        return SecureElementConnection.UninstallResult.OK
    }

    override fun startReaderSession(
        aid: ByteArray,
        applicationSelectionRequiredOnSets: Boolean
    ): ReaderSession {

        var ReaderSession: SeosReaderSession

        // The flag only chooses the SessionMode; both branches otherwise build the same session.
        if (applicationSelectionRequiredOnSets) {
            ReaderSession = SeosReaderSession(
                connection,
                config,
                this,
                eventCallback,
                SessionMode.SELECTION_REQUIRED
            )
        } else {
            ReaderSession = SeosReaderSession(
                connection,
                config,
                this,
                eventCallback,
                SessionMode.STANDARD
            )
        }

        // The caller gets a session that is already selected on the given AID.
        ReaderSession.selectAid(aid)

        return ReaderSession
    }

    fun reset(): Boolean {
        // config is cleared before listeners are notified, so they see the reset state.
        config.reset()
        onSecureElementChange()
        return true
    }
}
