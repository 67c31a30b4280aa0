package app.ble.session

/** The GATT transfer session in which the phone waits for the reader to open the secure session handshake. */
class ServerHello(
    transport: ConnectionEventSink,
    cipher: PacketFragmenter,
    sessionFactory: SessionFactory2,
    scheduler: TaskScheduler,
    settings: ConnectionOptions,
    protocol: Protocol,
    channel: Channel,
    controller: Controller,
) : BaseBleSession(transport, cipher, sessionFactory, scheduler, settings, protocol, channel, controller) {

    override fun isHandshakeNeeded(): Boolean = false

    // The last handshake message goes out encrypted; the session is ready after it.
    override fun handleSessionData(session: BleSecureSession, payload: ByteArray, encrypted: ByteArray) {
        sendData(encrypted)
    }

    // The base session sends the command's bytes and reports the opening and closing.
    override fun sendCommand(command: Packet) {}

    override fun onSessionOpened() {}

    override fun onSessionClosed() {}
}
