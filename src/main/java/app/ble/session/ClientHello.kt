package app.ble.session

/** The GATT transfer session in which the phone opens the secure session handshake by sending its nonce. */
open class ClientHello(
    transport: ConnectionEventSink,
    cipher: PacketFragmenter,
    sessionFactory: SecureSessionFactory,
    scheduler: TaskScheduler,
    settings: ConnectionOptions,
    protocol: Protocol,
    channel: Channel,
    controller: Controller,
) : BaseBleSession(transport, cipher, sessionFactory, scheduler, settings, protocol, channel, controller) {

    override fun isHandshakeNeeded(): Boolean = true

    // The last handshake message goes out encrypted; the session is ready after it.
    override fun handleSessionData(session: BleSecureSession, payload: ByteArray, encrypted: ByteArray) {
        sendData(encrypted)
    }

    // The base session sends the command's bytes and reports the opening and closing.
    override fun sendCommand(command: Packet) {}

    override fun onSessionOpened() {}

    override fun onSessionClosed() {}
}
