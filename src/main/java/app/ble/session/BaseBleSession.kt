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
    private val sessionFactory: SessionFactory2,
    private val scheduler: TaskScheduler,
    val settings: ConnectionOptions,
    private val protocol: Protocol,
    val channel: Channel,
    val controller: Controller
) : ReaderListener, Controller.EventListener<ProgressEvent> {

    private val logger: Logger = LoggerFactory.getLogger(BaseBleSession::class.java)
    private lateinit var listener: SessionListener
    private var device: Device? = null
    var currentSession: BleSecureSession? = null
    private var negotiateMtu: Boolean = false

    override fun connect(device: Device): Boolean {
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
                if (nonce != null) sendData(nonce)
            }
            return true
        }

        return this.device?.address() == device.address() && channel.isReady
    }

    override fun sendData(data: ByteArray) {
        channel.send(data, cipher)
    }

    override fun onDisconnected() {
        controller.stop()
    }

    override fun onDataReceived(data: ByteArray) {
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
        transport.write(data)
        controller.resume()
        val packet = cipher.parsePacket(data)
        if (packet.isEot) {
            controller.finish()
            ApduCommand(packet.payload).setPayload(settings.getEotPayload())
            onSessionOpened()
            device = null
            transport.onEot(packet.payload)
        } else {
            protocol.handle(packet)
            protocol.isDone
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

        if (session.isAuthenticated) {
            listener.onResponse(payload)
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

    override fun setListener(listener: SessionListener) {
        this.listener = listener
        currentSession!!.setListener(listener)
    }

    override fun isSessionActive(): Boolean = currentSession?.isPaired ?: false

    override fun isChannelBusy(): Boolean = !channel.isBusy

    override fun createPayload(): ByteArray? {
        if (!isChannelBusy()) return null

        val channelReady = channel.isReady
        val command = channel.nextPacket()
        sendCommand(command)

        if (channelReady && currentSession?.isAuthenticated == false) {
            controller.pauseWrite()
        }
        val commandBytes = command.toBytes()
        transport.sendPayload(commandBytes)
        return commandBytes
    }

    abstract fun sendCommand(command: Packet)

    override fun reset() {
        controller.cancel()
        currentSession?.close()
        protocol.reset()
        channel.clear()
        device = null
        controller.release()
    }

    override fun onTimeUpdate(eventType: ProgressEvent, progress: Long) {
        controller.cancel()
        onSessionClosed()
        transport.onTimeUpdate(eventType, progress)
        currentSession?.close()
    }

    override fun setMaxAttempts(value: Int) {
        if (negotiateMtu) {
            cipher.setMtu(value)
        }
    }

    fun processEot(session: BleSecureSession? = currentSession) {
        val sequence = currentSession?.sequence() ?: 0
        val eotCommand = ApduCommand.of(sequence)
        eotCommand.setPayload(settings.getEotPayload())

        // Code 1 marks a completed end of transmission
        if (eotCommand.code() == 1) {
            transport.onEotComplete()
        } else {
            transport.onEotError(session?.sequence() ?: 0)
        }
        channel.sendApdu(eotCommand, cipher)
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(BaseBleSession::class.java)
    }
}
