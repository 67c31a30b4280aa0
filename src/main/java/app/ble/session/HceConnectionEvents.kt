package app.ble.session

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

/**
 * Every event gets a new HceEventSource; INFO and OPENED events pass -1 as their code.
 */
fun createInfoEvent(type: ReaderConnectionInfoType): HceConnectionEvent =
    HceConnectionEvent(HceEventSource(), ReaderConnectionEventType.INFO, -1, type)

fun createOpenedEvent(): HceConnectionEvent =
    HceConnectionEvent(HceEventSource(), ReaderConnectionEventType.OPENED, -1, ReaderConnectionInfoType.INFO_NO_INFO)

/**
 * Only CLOSED events carry the caller's code.
 */
fun createClosedEvent(code: Int): HceConnectionEvent =
    HceConnectionEvent(HceEventSource(), ReaderConnectionEventType.CLOSED, code, ReaderConnectionInfoType.INFO_NO_INFO)
