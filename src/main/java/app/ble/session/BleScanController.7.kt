package app.ble.session

import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent

// Handles incoming and outgoing BLE fragments, reader visibility updates, scan results
// and the timeout of a reader session.
class BleScanController(
    private val taskQueue: BleTaskQueue
) : ScanCallbackTarget, BleScanner, BleFragmentListener, SessionTimeoutListener,
    ReaderUpdateListener, ScanResultListener, ReaderConnectionListener {
    private lateinit var sessionReport: BleSessionReport
    private var triggerAction: OpeningTriggerAction? = null
    lateinit var readerSession: ReaderSession2

    override fun onFragmentReceived(data: ByteArray) {
        sessionReport.fragmentReceived(data)
    }

    override fun onReaderUpdated(beacon: Beacon) {
        val event: ReaderVisibilityEvent = ReaderVisibilityEvent.readerUpdated(beacon as Reader)
        dispatchEvent(event)
    }

    fun startScanning() {
        taskQueue.post(ScanStartTask(this))
    }

    fun stopScanning() {
        taskQueue.post(ScanStopTask(this))
    }

    override fun onSendingFragment(data: ByteArray) {
        sessionReport.sendingFragment(data)
    }

    override fun onScanResult(scanResult: ScanResult2) {
        if (!readerSession.scanObserver().isPaused() &&
            !readerSession.isOpening() &&
            BleSupportHelper.isBleEnabled(readerSession.context())
        ) {
            val session = readerSession
            val connected = session.gattSession().isConnected()
            val reader = session.filterStage().readerFor(scanResult)
            if (!connected) {
                val decision = session.triggerMediator().onScanReceivedInternal(session.context(), reader)
                val outcome = decision.outcome()
                val action = decision.action()
                if (outcome in arrayOf(ScanOutcome.NETWORK, ScanOutcome.NETWORK_ALTERNATE)) {
                    val type: OpeningType = action.openingType()
                    openNetwork(reader, type, outcome == ScanOutcome.NETWORK_ALTERNATE)
                } else if (outcome == ScanOutcome.CONNECT) {
                    if (!isReaderBusy(reader)) {
                        retryOpening(action)
                    } else {
                        session.triggerMediator()
                            .sessionFinished(action.readerAddress, OpeningStatus.BUSY, action.openingType())
                    }
                }
            }
        }
    }

    fun isScanning(): Boolean = readerSession.scanObserver().isScanning()

    // Reports the timeout, fails the pending opening and resets the state.
    override fun onTimeout(event: ProgressEvent, timeout: Long) {
        sessionReport.onTimeout(event)
        readerSession.gattSession().disconnect()
        readerSession.gattSession().close()
        val reader = triggerAction?.reader()
        onReaderConnectionFailed(reader, triggerAction?.openingType(), OpeningStatus.TIMED_OUT)
        resetState()
    }
}
