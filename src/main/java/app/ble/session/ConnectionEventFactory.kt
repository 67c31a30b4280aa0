package app.ble.session

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConnectionEventFactory(
    override val connectionIdentifier: String,
    override val transport: ReaderInfo
) : ReaderCallbacks {
    override val logger: Logger = LoggerFactory.getLogger(ConnectionEventFactory::class.java)

    override fun dispatch(channel: ConnectionChannel) {
        channel.close()
    }

    override fun getCompletion(): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionClosed(connectionIdentifier)

    override fun getState(): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionOpened(connectionIdentifier)

    override fun processStatus(status: StatusWord): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionInfo(
            connectionIdentifier,
            ReaderConnectionInfoType.fromStatusWord(status)
        )
    }

}
