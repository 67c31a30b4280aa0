package app.ble.session

import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import org.slf4j.Logger

class BleScanController internal constructor(
    private val sessionOptions: SessionOptions,
    private val sessionFactory: SessionFactory,
    private val protocolOptions: ProtocolOptions,
    private val logger: Logger
) : ScanEventSource, BleScanner, SessionListener, ConnectionEventSink, ConnectionHandler, ResponseListener, ReaderConnectionListener {
    private var timeoutMillis: Long = 0L
    private var report: BleSessionReport? = null
    private var trigger: OpeningTriggerAction? = null
    lateinit var context: ScanContext
    private var scanActive: Boolean = false

    private fun handleTrigger(trigger2: OpeningTriggerAction) {
        // Description of the session start; it is built but not used further.
        val sb = StringBuilder()
        sb.append(StringCipher.decodePair("", (CharKey7419.value() xor 0x7419dba9).toChar(), (CharKey9c93.value() xor 0x9c93e0dc.toInt()).toChar()))
        sb.append(trigger2.action())
        sb.append(StringCipher.decodePair("", (CharKeyE70f.value() xor 0xe70f87be.toInt()).toChar(), (CharKeyC711.value() xor 0xc711b700.toInt()).toChar()))
        sb.append(trigger2.openingType())
        sb.toString()
        if (keyController().acquire(this)) {
            val reader = trigger2.reader()
            if (isFree(trigger2.reader())) {
                if (this.context.scanConfig().connectingToReaderStopsScanning()) {
                    this.context.sessionConfig().reset()
                }
                this.report = BleSessionReport(trigger2)
                val connect = sessionFactory.createSession(getScanConfiguration().readerConnectionParams, this, sessionOptions, protocolOptions)
                val gatt = this.context.gattSession()
                val handover = this.context.scanConfig().bleHandover
                if (gatt.connect(reader, connect, handover?.bluetoothGattCallback)) {
                    this.trigger = trigger2
                    this.context.listener().start()
                    val type = trigger2.openingType()
                    onReaderConnectionOpened(reader, type)
                    return
                }
                restartScan()
            }
            // Release with the default delay.
            keyController().release(this)
            return
        }
        onReaderConnectionFailed(trigger2.reader(), trigger2.openingType(), OpeningStatus.BUSY)
    }

    private fun keyController(): KeyController {
        return (mobileKeys() as MobileKeysImpl).keyController()
    }

    private fun postEvent(event: Any) {
        EventDispatcher.from(this.context.context()).dispatch(event)
    }

    // A reader is busy when the GATT session holds a reader and is active.
    private fun isBusy(r: Reader): Boolean {
        if (this.context.gattSession().device is Reader) {
            return this.context.gattSession().isActive
        }
        return false
    }

    private fun isFree(r: Reader): Boolean {
        return !isBusy(r)
    }
}
