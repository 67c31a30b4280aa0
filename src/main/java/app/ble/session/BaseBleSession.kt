/*
 * Runs one BLE transfer session on top of a controller, a packet fragmenter and an outgoing
 * channel. open creates a secure session, starts the controller's timers and, if the subclass asks
 * for a handshake, queues the session nonce. Incoming bytes enter loadData and are parsed into
 * packets. Command frames end the exchange and go to the transport; other frames feed the protocol
 * until it is done, and then the payload is either queued to the bound listener or encrypted.
 * Outgoing packets wait in channel until pendingData pulls them, and bind must follow open because
 * it dereferences currentSession.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.common.tools.HexUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Base implementation for BLE session management.
 * Handles common session initialization, data processing, and channel coordination.
 */
abstract class BaseBleSession(
    val transport: ConnectionEventSink,
    val cipher: PacketFragmenter,
    private val sessionFactory: SecureSessionFactory,
    private val scheduler: TaskScheduler,
    val settings: ConnectionOptions,
    private val protocol: Protocol,
    val channel: Channel,
    val controller: Controller
) : TransferSession, Controller.EventListener<ProgressEvent> {

    private val logger: Logger = LoggerFactory.getLogger(BaseBleSession::class.java)
    private lateinit var listener: QueueChannel
    private var device: Beacon? = null
    var currentSession: BleSecureSession? = null
    private var negotiateMtu: Boolean = false

    /**
     * With no paired session, a new one is always created and true returned. Otherwise open
     * succeeds only for the same device address with an empty outgoing channel.
     */
    override fun open(device: Beacon): Boolean {
        device.address()
        if (!isSessionActive()) {
            this.device = device
            this.negotiateMtu = settings.shouldNegotiateMtu()
            controller.start(
                scheduler, this,
                settings.getConnectionTimeout(), settings.getDisconnectionTimeout(),
                settings.getApduTimeout(), settings.getApduFragmentTimeout()
            )
            val session = sessionFactory.createSession()
            currentSession = session
            controller.prepare()

            if (isHandshakeNeeded()) {
                val nonce = session.nonce
                // The nonce is queued only when the new session has one; a null nonce sends
                // nothing.
                if (nonce != null) sendData(nonce)
            }
            return true
        }

        return this.device?.address() == device.address() && channel.isDrained()
    }

    abstract fun isHandshakeNeeded(): Boolean

    fun sendData(data: ByteArray) {
        channel.enqueueBytes(data, cipher)
    }

    override fun write(data: ByteArray) = sendData(data)

    override fun beginWrite() {
        controller.resume()
    }

    fun onDisconnected() {
        controller.stop()
    }

    override fun loadData(data: ByteArray) {
        // With no session yet, incoming data is dropped.
        val session = currentSession ?: run {
            HexUtils.toHex(data)
            return
        }

        // An unpaired session that is already ready drops the incoming data
        if (!session.isPaired) {
            if (session.isReady) {
                HexUtils.toHex(data)
                return
            }
            session.nonce
        }

        HexUtils.toHex(data)
        transport.onFragmentReceived(data)
        val packet = cipher.parsePacket(data)
        // A command frame stops the controller and clears the stored device. A later open on a
        // still-paired session then compares the new address against null.
        if (packet.frameType == ExtractedValue.FrameType.COMMAND) {
            controller.finish()
            onSessionOpened()
            device = null
            transport.onFrameReceived(packet.data)
        } else {
            protocol.handle(packet)
            protocol.isDone
            // The protocol gathers packets across calls. The controller is paused until the final
            // packet completes the payload.
            if (protocol.isDone) {
                controller.finish()
                processResponse(session)
            } else {
                controller.pause()
            }
        }
    }

    private fun processResponse(session: BleSecureSession) {
        val payload = protocol.payload
        StringBuilder()
            .append(
                ObfuscatedStrings.decode(
                    "",
                    (StringKey.value() xor 0x7419db1a).toChar(),
                    (StringMask.value() xor 0x9c93e0dd.toInt()).toChar()
                )
            )
            .append(HexUtils.toHex(payload))
            .toString()

        // listener is lateinit, so reaching this branch before bind throws instead of enqueueing.
        if (session.isAuthenticated) {
            listener.enqueue(payload)
        } else {
            val encrypted = session.encrypt(payload)
            if (session.isReady) {
                handleSessionData(session, payload, encrypted)
            } else {
                sendData(encrypted)
            }
        }
    }

    abstract fun onSessionOpened()
    abstract fun onSessionClosed()
    abstract fun handleSessionData(session: BleSecureSession, payload: ByteArray, encrypted: ByteArray)

    override fun bind(channel: QueueChannel) {
        this.listener = channel
        // Throws if no session exists yet, so bind is valid only after open has created one.
        currentSession!!.setChannel(channel)
    }

    fun isSessionActive(): Boolean = currentSession?.isPaired ?: false

    override fun hasPending(): Boolean = !channel.isDrained()

    override fun pendingData(): ByteArray? {
        if (!hasPending()) return null

        val command = channel.nextValue()
        sendCommand(command)

        // Once the last queued command leaves while the session is not yet authenticated, writing
        // pauses. A null session compares as not equal to false, so it never pauses here.
        if (channel.isDrained() && currentSession?.isAuthenticated == false) {
            controller.pauseWrite()
        }
        val commandBytes = command.toBytes()
        transport.onSendingFragment(commandBytes)
        return commandBytes
    }

    abstract fun sendCommand(command: Packet)

    /**
     * Timers are cancelled before the session is closed and the protocol and queue are emptied, so
     * no timeout fires during teardown.
     */
    override fun release() {
        controller.cancel()
        currentSession?.close()
        protocol.reset()
        channel.clear()
        device = null
        controller.release()
    }

    /**
     * Any timer event ends the session: subclass hook, then the transport is notified, then the
     * session closes.
     */
    override fun onTimeUpdate(eventType: ProgressEvent, progress: Long) {
        controller.cancel()
        onSessionClosed()
        transport.onTimeout(eventType, progress)
        currentSession?.close()
    }

    override fun setMaxAttempts(value: Int) {
        // The MTU is applied only if negotiation was enabled in settings at the last open.
        if (negotiateMtu) {
            cipher.setMtu(value)
        }
    }

    fun processEot(session: BleSecureSession? = currentSession) {
        // The end of transmission goes out to the reader as the configured EOT payload
        channel.enqueueBytes(settings.getEotPayload(), cipher)
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(BaseBleSession::class.java)
    }
}
