package app.ble.session

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

interface ApduHandler {

    fun processStatus(report: StatusWord): Any?
    fun getTransport(): EventDispatcher
    fun getIdentifier(): String
    fun dispatch(connection: ConnectionChannel)
    fun getState(): Any?
    fun getLogger(): Logger
    fun getResult(): Any?

    /** Called when the session closes or fails; nothing to do by default. */
    fun reset() {}

    /** Called when the resource the APDUs came through fails; nothing to do by default. */
    fun onResourceError() {}

    object ApduHandlerDefaults {
        @JvmStatic
        fun handleStatus(handler: ApduHandler, report: StatusWord): Any? = null
    }
}
