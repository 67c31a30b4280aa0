package app.ble.session

/** The GATT transfer session in which the phone waits for the reader to open the secure session handshake. */
class ServerHello(
    transport: ConnectionEventSink,
    cipher: PacketFragmenter,
    sessionFactory: SecureSessionFactory,
    scheduler: TaskScheduler,
    settings: ConnectionOptions,
    protocol: Protocol,
    channel: Channel,
    controller: Controller,
) : ClientHello(transport, cipher, sessionFactory, scheduler, settings, protocol, channel, controller) {

    override fun isHandshakeNeeded(): Boolean = false
}
