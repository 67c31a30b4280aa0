package app.ble.session

import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent
import com.assaabloy.mobilekeys.api.ble.ScanStateEvent
import com.assaabloy.mobilekeys.api.ble.SessionState

import java.util.Locale

class BleScanController(
    private val taskExecutor: BleReaderConnection,
    private val connectionHandler: ConnectionHandler
) : ScanCallbackTarget, BleScanner, ReaderSessionState, ConnectionEventSink, ConnectionHandler, ResponseListener, ReaderConnectionListener {

    private lateinit var report: BleSessionReport

    lateinit var handle: ReaderSession2

    override fun onConnectRequested() {
        connectionHandler.onConnectRequested()
    }

    override fun stopScanning() {
        with(handle){
            scanTracker().reset()
            mediator().stop()
            ReaderInfo.of(context()).publish(ScanStateEvent.scanningStopped())
        }
    }

    fun startScan(readerHandler: () -> Unit) {
        if (!taskExecutor.isShutdown() && this::handle.isInitialized) {
            handle.scanObserver().setEnabled(true)
        }
        taskExecutor.post(ScanStartTask(this, readerHandler))
    }

    override fun refreshReaders() {
        handle.mediator().readersInRange()
        handle.scanObserver().refresh()
        connectionHandler.refreshReaders()
    }

    fun accumulator(): Accumulator  = (mobileKeys() as DefaultMobileKeys).getResult()

    override fun onResponseReceived(beacon: Beacon) {
        dispatchEvent(ReaderVisibilityEvent.readerAppeared(beacon as Reader))
    }

    // Closes the report when the session ends; otherwise logs the state name with only its first letter in upper case.
    override fun onSessionUpdate(state: SessionState) {
        if (state == SessionState.CLOSED) {
            report.onClose()
        } else {
            report.logEvent(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435("",
                    (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0bd.toInt()).toChar(),
                    (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0df.toInt()).toChar()).format(
                    "${state.name.substring(0, 1).uppercase(Locale.getDefault())}${
                        state.name.lowercase(Locale.getDefault()).substring(1).replace(
                            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
                                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b784.toInt()).toChar(),
                                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b771.toInt()).toChar(),
                                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f872a.toInt()).toChar()),
                            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435("",
                                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db55).toChar(),
                                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b7c1.toInt()).toChar(),
                                (0xc711b703.toInt() xor u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400()).toChar())
                        )
                    }"
                )
            )
        }
    }
}
