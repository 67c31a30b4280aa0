package app.ble.session

import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanStateEvent

/**
 * Orchestrates BLE scanning and EOT processing.
 */
class BleScanController : ModeChangeListener, BleScanner, GattMessageListener, ReaderSessionState,
    DebuggableTarget, ScanCallbackTarget, ReaderConnectionListener {

    private lateinit var report: BleSessionReport
    private var trigger: OpeningTriggerAction? = null
    private var timeoutMs: Long = 0

    /** Collaborators this controller delegates to. */
    lateinit var handle: ReaderSession2

    override fun startScanning() {
        handle.apply {
            readerFilterStage().enable()
            openingTrigger().start()
            ReaderInfo.forContext(context).post(ScanStateEvent.scanningStarted())
        }
    }

    override fun getReaderConnectionListener() = this

    override fun onFrameReceived(data: ByteArray) {
        val reportFrame = EotFrame(data)
        report.onEotReceived(reportFrame)
        when (getScanConfiguration().bleHandover) {
            null -> {
                // Non-handover flow.
                handle.gatt().disconnect()
                handle.channel().connect(report, timeoutMs)

                accumulator().addFirst(DefaultErrorCode())

                handle
                    .openingTrigger()
                    .sessionFinished(
                        trigger?.readerAddress,
                        report.openingStatus,
                        trigger?.openingType(),
                    )

                if (reportFrame.status() == OpeningStatus.SUCCESS) {
                    onReaderConnectionClosed(
                        trigger?.reader(),
                        OpeningResult(
                            reportFrame.status(),
                            reportFrame.detail(),
                            trigger?.openingType(),
                        ),
                    )
                } else {
                    onReaderConnectionFailed(
                        trigger?.reader(),
                        trigger?.openingType(),
                        reportFrame.status(),
                    )
                }
            }

            else -> {
                // Hand the link over via BLE.
                val handoverCallback = GattHandoverCallback(this)
                handle.gatt().withGatt(handoverCallback)
                handle.gatt().closeGatt()
                refresh()
            }
        }
    }
}
