package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import java.util.concurrent.Semaphore

class ModeController(
    private val context: Context,
    private val scanConfiguration: ScanConfiguration,
    private val readerConnection: BleReaderConnection,
    private val mobileKeys: MobileKeys
) : ConnectionHandler,
    SessionEvents.Listener,
    ReaderConnectionListener,
    ScreenOnOffReceiver.ScreenOnOffListener  {

    private val readerListener = MobileKeysApi
        .getInstance()
        .readerConnectionController
        .let { it as ReaderConnectionListener }
    private val holder = ValueHolder()

    private var screenReceiver: ScreenOnOffReceiver? = null
    private var centralSession: BleScanSession? = null
    var peripheralSession: SessionValue? = null

    fun nfcParameters(): NfcParameters {
        return MobileKeysApi
            .getInstance()
            .readerConnectionController
            .nfcParameters
    }

    /**
     * Returns the current [BluetoothMode] from [ScanConfiguration].
     */
    private fun currentMode(): BluetoothMode {
        return scanConfiguration.bluetoothMode()
    }

    /**
     * Indicates whether NFC HCE should remain active when the screen is off.
     */
    private fun isNfcWithScreenOffAllowed(): Boolean {
        return this
            .nfcParameters()
            .attemptNfcWithScreenOff()
    }

    /**
     * Indicates whether NFC HCE operations are enabled.
     */
    private fun isNfcEnabled(): Boolean {
        return this
            .nfcParameters()
            .attemptNfcPredicate()
            .attemptNfc()
    }


    /**
     * Creates a new [BleScanSession] configured with the provided connection and keys.
     */
    fun createCentralSession(
        connection: BleReaderConnection,
        keys: MobileKeys
    ): BleScanSession {
        val owner = this
        val inputSource = MobileKeysSource(keys, ProcessorTypes.DEFAULT)
        val processor = this
        return BleScanSession(
            connection,
            processor,
            ListenerHolder(),
            SessionFactory(),
            RetryPolicy(false),
            inputSource,
            owner,
            holder
        )
    }

    /**
     * Creates a new [SessionValue] for peripheral handling with the given connection and keys.
     */
    fun createPeripheralSession(
        connection: BleReaderConnection,
        keys: MobileKeys
    ): SessionValue {
        val source = MobileKeysSource(keys, ProcessorTypes.DEFAULT)
        val callbacks = this
        return SessionValue(
            connection,
            TaskExecutor(),
            RetryPolicy(false),
            source,
            callbacks,
            holder
        )
    }

    /**
     * Applies initial configurations for [mode], creating sessions as needed.
     */
    fun initSessions(mode: BluetoothMode) {
        if (mode.central) {
            this.centralSession = createCentralSession(readerConnection, mobileKeys)
        }
        if (mode.peripheral) {
            this.peripheralSession = createPeripheralSession(readerConnection, mobileKeys)
            if (currentMode() == BluetoothMode.DUAL) {
                val receiver = ScreenOnOffReceiver(this, context).also {
                    it.register()
                }
                this.screenReceiver = receiver
            }
        }
    }

    /**
     * Starts operations for a [BluetoothMode].
     */
    fun startSessions(mode: BluetoothMode) {
        if (mode.central) {
            centralSession?.startScanning(context, scanConfiguration)
        }
        if (mode.peripheral && mode == BluetoothMode.PERIPHERAL) {
            peripheralSession?.startSession(context, scanConfiguration)
        }
    }

    /**
     * Reinitializes peripheral or central sessions according to the current mode settings.
     */
    fun resetSessions() {
        initSessions(currentMode())
        startSessions(currentMode())
    }

    /**
     * Optionally registers this controller with [scanConfiguration], then starts the central
     * session for central modes or stops the peripheral session otherwise.
     */
    fun changeMode(mode: BluetoothMode = currentMode(), register: Boolean = true) {
        if (register) {
            scanConfiguration.setListener(this)
        }
        if (mode.central) {
            centralSession?.startScan()
        } else {
            peripheralSession?.stop()
        }
    }

    /**
     * Handles screen on callback to control peripheral session restart logic.
     */
    override fun onScreenOn() {
        val session = peripheralSession
        val mode = currentMode()
        if (mode == BluetoothMode.DUAL && session != null && NfcSupportHelper.isNfcHceEnabled(context) && isNfcEnabled()) {
            session.start()
        }
    }

    /**
     * In dual mode, brings up the peripheral session on screen off when NFC
     * is not attempted with the screen off.
     */
    override fun onScreenOff() {
        val mode = currentMode()
        if (mode == BluetoothMode.DUAL) {
            val peripheral = peripheralSession ?: return
            val central = centralSession ?: return
            if (!peripheral.isActive() && NfcSupportHelper.isNfcHceEnabled(context)) {
                if (isNfcEnabled()) {
                    if (!isNfcWithScreenOffAllowed()) {
                        if (central.hasEnhancedTapReader()) {
                            if (!peripheral.isConnected()) {
                                peripheral.startSession(context, scanConfiguration)
                            }
                            if (!peripheral.isRunning()) {
                                peripheral.stop()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In dual mode, brings up the inactive peripheral session when NFC cannot
     * be used to reach the reader.
     */
    override fun onNfcStateChanged() {
        if (currentMode() == BluetoothMode.DUAL) {
            peripheralSession?.let { session ->
                if (!session.isActive() && (!NfcSupportHelper.isNfcHceEnabled(context) || !isNfcEnabled() || !isNfcWithScreenOffAllowed() && !DeviceUtils.isDeviceInteractive(context))) {
                    if (!session.isConnected()) {
                        session.startSession(context, scanConfiguration)
                    }
                    if (!session.isRunning()) {
                        session.stop()
                    }
                }
            }
        }
    }

    /**
     * Reconfigures the sessions when the mode changes from [previous] to [current].
     */
    override fun onModeChanged(previous: BluetoothMode, current: BluetoothMode) {
        if (previous != current) {
            when {
                previous == BluetoothMode.CENTRAL && current == BluetoothMode.DUAL -> {
                    initSessions(BluetoothMode.PERIPHERAL)
                    readerConnection.post(ModeChangeTask(this))
                }

                previous == BluetoothMode.DUAL && current == BluetoothMode.CENTRAL -> {
                    restartSessions(BluetoothMode.PERIPHERAL, register = false)
                }

                else -> {
                    restartSessions(previous)
                    resetSessions()
                    refreshMode()
                }
            }
        }
    }

    override fun onReaderConnectionOpened(reader: Reader, type: OpeningType) = readerListener.onReaderConnectionOpened(reader, type)

    override fun onReaderConnectionFailed(
        reader: Reader,
        type: OpeningType,
        status: OpeningStatus
    ) = readerListener.onReaderConnectionFailed(reader, type, status)

    override fun onReaderConnectionClosed(
        reader: Reader,
        status: OpeningResult
    ) = readerListener.onReaderConnectionClosed(reader, status)

    /**
     * Starts the peripheral session in dual mode when it is active.
     */
    override fun onSessionReady() {
        if (currentMode() == BluetoothMode.DUAL) {
            peripheralSession?.let {
                if (it.isActive()) {
                    it.start()
                }
            }
        }
    }

    override fun onReset() {
        if (currentMode().central) {
            centralSession?.resetScan()
        }
        val peripheral = peripheralSession
        val mode = currentMode()
        if (mode.peripheral && peripheral != null) {
            if (mode == BluetoothMode.DUAL) {
                peripheral.start()
            } else {
                peripheral.flush()
            }
        }
    }

    override fun onSessionFailed() {
    }

    override fun onSessionClosed() {
    }

    data class ValueHolder(var stage: ReaderFilterStage? = null)

    /**
     * Unregisters the screen receiver and, if [register] is set, clears the configuration
     * listener, then hands each session of [mode] a task tied to a shared semaphore.
     * An optional [onDone] callback is passed to a background completion task.
     */
    fun restartSessions(
        mode: BluetoothMode = currentMode(),
        register: Boolean = true,
        onDone: (() -> Unit)? = null
    ) {
        screenReceiver?.unRegister()

        if (register) {
            scanConfiguration.clearListener()
        }

        val sessionSize = listOf(mode.peripheral, mode.central).count { it }

        val semaphore = Semaphore(sessionSize)
        centralSession?.let {
            if (mode.central) {
                semaphore.acquire()
                it.schedule(AcquireTask(semaphore))
            }
        }
        peripheralSession?.let {
            if (mode.peripheral) {
                semaphore.acquire()
                it.enqueue(ReleaseTask(semaphore))
            }
        }

        onDone?.let {
            runInBackground(
                CompletionTask(
                    controller = this,
                    semaphore = semaphore,
                    required = sessionSize,
                    callback = it
                )
            )
        }
    }

    private fun runInBackground(task: () -> Unit) {
        Thread(task).start()
    }

    /**
     * Applies [changeMode] for the current mode.
     */
    fun refreshMode() {
        val mode = currentMode()
        changeMode(mode, register = true)
    }
}
