/*
 * Supplies reader callbacks for one connection by returning its fixed identifier, dispatcher and
 * logger, and by building network connection events tagged with that identifier. The state is a
 * closed event and the result is an opened event. A status word becomes an info event whose type
 * is mapped from that word. Dispatching a channel only closes it.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConnectionEventFactory(
    private val connectionIdentifier: String,
    private val transport: EventDispatcher
) : ReaderCallbacks {
    private val logger: Logger = LoggerFactory.getLogger(ConnectionEventFactory::class.java)

    override fun getIdentifier(): String = connectionIdentifier

    override fun getTransport(): EventDispatcher = transport

    override fun getLogger(): Logger = logger

    override fun dispatch(channel: ConnectionChannel) {
        channel.close()
    }

    override fun getState(): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionClosed(connectionIdentifier)

    override fun getResult(): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionOpened(connectionIdentifier)

    override fun processStatus(status: StatusWord): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionInfo(
            connectionIdentifier,
            ReaderConnectionInfoType.fromStatusWord(status)
        )
    }

}
