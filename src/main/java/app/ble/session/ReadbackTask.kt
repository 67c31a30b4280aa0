package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeysCallback

/** First step of a transaction: makes the SDK ready, flushes the pending events and ends with the callback. */
class ReadbackTask(
    private val callback: MobileKeysCallback,
    private val eventSink: EventSink,
    private val deviceConfig: DeviceConfig
) : Stage {
    override fun execute(): Stoppable {
        deviceConfig.initializeSdkIfNeeded()
        eventSink.onClose()
        return TransactionResult(callback)
    }
}
