package app.ble.session

import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BleScanController(
    private val bleManager: BleTaskExecutor,
    private val responseProcessor: ResponseProcessor,
    private val scanner: ReaderScanner,
    private val commandBuilder: CommandBuilder,
    private val advertisingController: BleAdvertisingController,
    private val bleReceiver: BleReceiver,
    private val readerConnectionListener: ReaderConnectionListener,
    private var btController: BluetoothSupport.BluetoothController
) :  BleScannerScanCallback, BleScanner, ReaderSession1, ReaderConnectionCallback, ResponseProcessor,
    ReaderConnectionService, ReaderConnectionListener {

    // Variables
    private var stopBleScanner: (() -> Unit)? = null
    private var scanTimeout: Long = 0
    private var onDisconnect: BleSessionReport? = null
    private var triggerType: OpeningTriggerAction? = null
    lateinit var serverSessionHolder: ReaderSession2
    private var scanInProgress = false
    private val logger: Logger = LoggerFactory.getLogger(BleScanController::class.java)!!

    private fun analyzeResponse() {
        keyController().schedule(this)
        StringDecoder.decodeWith(
            "",
            (CharKeyMask.maskKey() xor 0xc711b717.toInt()).toChar(),
            (CharKeyBase.baseKey() xor 0x9c93e0d9.toInt()).toChar()
        ) + scanInProgress
        if (scanInProgress) {
            stopSession()
        } else {
            startSession()
        }
    }

    companion object {
        private val TAG = StringDecoder.decodeWith(
            "",
            (CharKeyA.fourthKey() xor 0x7419dbce).toChar(),
            (CharKeyC.thirdKey() xor 0xe70f872c.toInt()).toChar()
        )
    }
}
