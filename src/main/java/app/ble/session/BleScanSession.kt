package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

// The central-mode BLE session of the ModeController: it builds the scan controller on the reader
// connection thread, starts, stops and resets its scanning, and hands over its scan state.
class BleScanSession(
    private val connection: BleReaderConnection,
    private val connectionHandler: ConnectionHandler,
    private val listenerHolder: ListenerHolder,
    private val sessionFactory: SessionFactory,
    private val retryPolicy: RetryPolicy,
    private val source: MobileKeysSource,
    private val listener: ReaderConnectionListener,
    private val holder: ModeController.ValueHolder,
) {

    companion object {
        @JvmStatic
        fun readState(session: BleScanSession): BleScanController.ScanState = session.scanController.handle

        @JvmStatic
        fun writeState(session: BleScanSession, state: BleScanController.ScanState) = session.setState(state)

        @JvmStatic
        fun getSessionScanner(session: BleScanSession): BleScanController? = session.readScanState()

        @JvmStatic
        fun setSessionScanner(session: BleScanSession, controller: BleScanController?) = session.writeScanState(controller)
    }

    // 스캔 컨트롤러 (startScanning에서 생성)
    lateinit var scanController: BleScanController

    fun readScanState(): BleScanController? = if (::scanController.isInitialized) scanController else null

    fun writeScanState(controller: BleScanController?) {
        controller?.let { scanController = it }
    }

    /** Creates the scan controller and starts its scan set-up on the reader connection thread. */
    fun startScanning(context: Context, configuration: ScanConfiguration) {
        listenerHolder.listener = listener
        scanController = BleScanController(connection, connectionHandler, listenerHolder, sessionFactory, retryPolicy, source)
        scanController.startScan(context, configuration)
    }

    /** Enables the scanner again, shares its reader cache through the holder and starts scanning. */
    fun startScan() {
        scanController.startScan {
            holder.stage = scanController.handle.filterStage
            scanController.startScanning()
        }
    }

    fun stopScanning() {
        scanController.stopScanning()
    }

    fun hasEnhancedTapReader(): Boolean = ::scanController.isInitialized && scanController.hasEnhancedTapReader()

    /** Stops and restarts scanning on the reader connection thread. */
    fun resetScan() {
        connection.post {
            if (::scanController.isInitialized) {
                stopScanning()
                scanController.startScanning()
            }
        }
    }

    /** Stops scanning on the reader connection thread, then runs [task] there. */
    fun schedule(task: () -> Unit) {
        connection.post {
            if (::scanController.isInitialized) {
                stopScanning()
            }
            task()
        }
    }

    fun setState(newState: BleScanController.ScanState) {
        scanController.setState(newState)
    }
}
