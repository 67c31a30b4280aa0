/*
 * Adapts an applet connection into a session driven through both the reader-session and
 * APDU-connection interfaces. Each command goes to the gateway with the context created at
 * construction. The status read before and after a command decides when a secure-session wrapper
 * is built and announced through the event callback. Closing ends the gateway session, notifies
 * the secure element, announces closure of any opened secure session and may signal a
 * secure-element change.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener
import com.assaabloy.mobilekeys.api.securesession.SecureSessionEvent
import com.assaabloy.mobilekeys.api.securesession.SeosSecureSession
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.communication.CommunicationChannel
import com.assaabloy.seos.access.ApduConnection
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.SeosApduFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SeosReaderSession(
    private val apduGateway: SeosAppletConnection,
    private val secureElement: SecureSessionChannel,
    private val listener: SecureElementListener,
    private val onEvent: (SecureSessionEvent) -> Unit,
    mode: SessionMode
) : ReaderSession, ApduConnection {

    val LOGGER: Logger = LoggerFactory.getLogger(SeosReaderSession::class.java)

    init {
        secureElement.isReady
    }

    /**
     * Created once per instance; every gateway call below passes this context, so it identifies
     * this session for its whole lifetime.
     */
    private val ctx: SessionId = apduGateway.createSession(mode)
    private var sessionOpen: Boolean = true
    var channel: CommunicationChannel? = null
    var lastResult: ApduResult? = null
    var secureSession: SeosSecureSession? = null

    val state: ConnectionStatus
        get() = apduGateway.getState(ctx)

    override fun process(command: ApduCommand): ApduResult {
        return ApduResult(process(command.toBytes()))
    }

    override fun requiresSelectAid(): Boolean = false

    override fun isSessionOpen(): Boolean = sessionOpen

    override fun setCommunicationChannel(channel: CommunicationChannel?) {
        this.channel = channel
    }

    fun selectAid(bytes: ByteArray): ApduResult {
        val selectApp = SeosApduFactory.selectAidCommand(bytes)
        return process(selectApp).also { lastResult = it }
    }

    override fun process(bytes: ByteArray): ByteArray {
        // Status is sampled around the call so that a transition caused by this very command can
        // be detected.
        val previousState = state
        val result: ByteArray = apduGateway.handleIncoming(ctx, bytes)
        val currentState = state
        // Switching from one-way to two-way communication opens a secure session
        if (previousState == ConnectionStatus.UNIDIRECTIONAL && currentState == ConnectionStatus.BIDIRECTIONAL) {
            // If no channel has been set through setCommunicationChannel, the transition is
            // ignored and no secure session is recorded.
            channel?.let {
                val secureSession = SecureSessionWrapper(apduGateway, ctx, it)
                onEvent(secureSessionOpened(secureSession))
                this.secureSession = secureSession
            }
        }
        // Any status other than NONE keeps the session open; for example, UNIDIRECTIONAL still
        // counts as open.
        sessionOpen = currentState != ConnectionStatus.NONE
        return result
    }

    override fun send(command: ApduCommand): ApduResult {
        // Unlike process, this path neither checks status transitions nor updates sessionOpen.
        val resultBytes: ByteArray = apduGateway.handleIncoming(ctx, command.toBytes())
        return ApduResult(resultBytes)
    }

    override fun close() {
        val finished: ResultFlag? = apduGateway.closeSession(ctx)
        secureElement.onFinish()
        secureSession?.let { onEvent(secureSessionClosed(it)) }
        sessionOpen = false
        // A null or disabled flag skips the listener.
        if (finished?.enabled == true) {
            listener.onSecureElementChange()
        }
    }

    override fun isBidirectional(): Boolean = state == ConnectionStatus.BIDIRECTIONAL
}
