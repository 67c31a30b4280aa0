package app.ble.session

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

interface ApduHandler {

    fun processStatus(report: StatusWord): Any?
    fun getTransport(): ReaderInfo
    fun getIdentifier(): String
    fun dispatch(connection: ConnectionChannel)
    fun getState(): Any?
    fun getLogger(): Logger
    fun getResult(): Any?

    object ApduHandlerDefaults {
        @JvmStatic
        fun handleStatus(handler: ApduHandler, report: StatusWord): Any? = null
    }
}
