package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

// Controller class for BLE scanning. The members below cover the session state callbacks,
// the start of a scan, the reader handle, the filter stage and the mobile keys. It also
// uses these members declared elsewhere in the class:
//   private fun releaseSession()
//   override fun onReaderConnectionFailed(reader: Reader, type: OpeningType?, status: OpeningStatus)
//   class BleScanController.ReaderHandle, with
//     fun channel(): ConnectionChannel
//     fun openingTrigger(): OpeningTriggerMediator
class BleScanController(
    private val taskExecutor: DispatchExecutor,
) : ScanCallbackTarget, BleScanner, ReaderSessionState, ModeChangeListener, SessionEventListener,
    ScanLifecycleListener, ReaderConnectionListener {

    private var timeoutMillis: Long = 0L
    private lateinit var report: BleSessionReport
    private var trigger: OpeningTriggerAction? = null
    lateinit var handle: ReaderHandle


    override fun onScanStopped() {

    }

    fun startScan(context: Context, configuration: ScanConfiguration) {

        taskExecutor.post(
            ScanCallback(
                this,
                configuration,
                context
            )
        )
    }

    override fun onStateChanged(beacon: Beacon?, state: SessionState) {
        val readerText = beacon.describe()
        // Built from encoded fragments; not used further.
        val stateText = StringCipher.decode(
            "",
            (TertiaryCipherSeed.value() xor 0xc711b733.toInt()).toChar(),
            (PrimaryCipherSeed.value() xor 0x9c93e0d1.toInt()).toChar(),
        ) + readerText + StringCipher.decode(
            "",
            (QuaternaryCipherSeed.value() xor 0xe70f8713.toInt()).toChar(),
            (PrimaryCipherSeed.value() xor 0x9c93e0d8.toInt()).toChar(),
        ) + state.name

        val reader = beacon as Reader
        onReaderConnectionFailed(reader, trigger?.openingType(), OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
        report.onDisconnect(state)
        report.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
        handle.channel().attachSession(report, timeoutMillis)
        handle.openingTrigger().sessionFinished(
            readerText,
            OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED,
            trigger?.openingType(),
        )

        releaseSession()
    }

    override fun onSessionClosed(beacon: Beacon?, state: SessionState) {
        val readerText = beacon.describe()
        // Built from encoded fragments; not used further.
        val stateText = StringCipher.decode(
            "",
            (SecondaryCipherSeed.value() xor 0x7419dbdd).toChar(),
            (0x7419db70 xor SecondaryCipherSeed.value()).toChar(),
        ) + readerText + StringCipher.decode(
            "",
            (QuaternaryCipherSeed.value() xor 0xe70f87f4.toInt()).toChar(),
            (TertiaryCipherSeed.value() xor 0xc711b700.toInt()).toChar(),
        ) + state.name
        report.onDisconnect(state)

        releaseSession()
    }

    fun createFilterStage(
        configuration: ScanConfiguration,
        host: ApplicationHost,
        creator: SignalFilterCreator,
    ): ReaderFilterStage =
        ReaderFilterStage(configuration, host, this, this, creator)

    fun mobileKeys(): MobileKeys = MobileKeysApi.getInstance().mobileKeys
}
