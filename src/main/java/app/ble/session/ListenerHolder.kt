package app.ble.session

import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener

/** A reader connection listener that passes each callback on to the listener it currently holds. */
class ListenerHolder : ReaderConnectionListener {
    var listener: ReaderConnectionListener? = null

    override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType?) {
        listener?.onReaderConnectionOpened(reader, openingType)
    }

    override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult?) {
        listener?.onReaderConnectionClosed(reader, openingResult)
    }

    override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus?) {
        listener?.onReaderConnectionFailed(reader, openingType, openingStatus)
    }
}
