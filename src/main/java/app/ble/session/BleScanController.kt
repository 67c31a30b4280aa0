/*
 * Coordinates BLE scanning for readers, opening one reader at a time over a single GATT session,
 * and handling the reader's end-of-transaction frame. Scan results arrive in onScanned, which
 * updates the filter stage's reader cache and asks the opening trigger for a decision. A connect
 * decision goes to handleTrigger, and a network decision is posted as a task. handleTrigger takes
 * the key controller, creates a BleSessionReport and connects the GATT session. The session
 * callbacks then feed that report and usually end in releaseSession. Every method that reads the
 * lateinit handle throws until setState has run, and reader and connection events go both to the
 * delegate listener and through EventDispatcher.
 */
package app.ble.session

import android.content.Context
import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.R
import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionEvent
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanStateEvent
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Orchestrates BLE scanning for readers, the opening of a reader over GATT and EOT processing.
 * Scan results come in as [ScanEventSource] callbacks; the reader cache reports readers through
 * [ResponseListener]; the GATT session reports through [SessionListener].
 */
class BleScanController(
    private val taskExecutor: BleReaderConnection,
    private val connectionHandler: ConnectionHandler,
    private val delegateListener: ReaderConnectionListener,
    private val sessionFactory: SessionFactory,
    private val sessionOptions: RetryPolicy,
    private val protocolOptions: SecureSessionFactory
) : ScanEventSource, BleScanner, SessionListener, ConnectionEventSink, ModeChangeListener,
    ResponseListener, ReaderConnectionListener {

    /** The scan-handle holder: everything one scan run set up (see [BleScanStartTask]). */
    class ScanState(
        val connectionController: BleReaderConnectionController,
        val context: Context,
        val filterStage: ReaderFilterStage,
        val openingTrigger: OpeningTriggerMediator,
        val channel: ConnectionChannel,
        val scanConfiguration: ScanConfiguration,
        val scanObserver: ReaderBleScanner,
        val gattSession: GattSession
    )

    /**
     * Timeout handed to the channel together with the report, both after a failed session and
     * after an EOT frame without handover.
     */
    private var timeoutMillis: Long = 0L
    /**
     * Created anew for each opening in handleTrigger; the session callbacks write into it, so they
     * must only follow a connect that handleTrigger started, or the lateinit access throws.
     */
    private lateinit var report: BleSessionReport
    /**
     * Non-null only between a successful GATT connect and releaseSession; while it is set,
     * onScanned ignores every scan result, so at most one opening is pending.
     */
    private var trigger: OpeningTriggerAction? = null
    /**
     * Assigned through setState; the startScan overload that takes a handler checks isInitialized
     * before touching it.
     */
    lateinit var handle: ScanState
    /**
     * Read in analyzeResponse to choose between stopping and starting the scan.
     */
    private var scanInProgress = false
    private val logger: Logger = LoggerFactory.getLogger(BleScanController::class.java)!!
    /**
     * One GattSessionFactory per controller, handed out through getRegistry.
     */
    private val registry = GattSessionFactory()

    // Used by BleScanStartTask: the GATT session factory, the task host, and freeing the key controller once a scan is set up.
    fun getRegistry(): GattSessionFactory = registry

    fun getTimer(): ServiceHost = taskExecutor

    fun release() {
        keyController().release(this)
    }

    fun setState(state: ScanState) {
        handle = state
    }

    /**
     * Frees the key controller first, then toggles scanning: stops it when scanInProgress is true,
     * otherwise starts it.
     */
    private fun analyzeResponse() {
        keyController().release(this)
        StringDecoder.decodeWith(
            "",
            (CharKeyMask.maskKey() xor 0xc711b717.toInt()).toChar(),
            (CharKeyBase.baseKey() xor 0x9c93e0d9.toInt()).toChar()
        ) + scanInProgress
        if (scanInProgress) {
            stopScanning()
        } else {
            startScanning()
        }
    }

    /**
     * Opens one reader for a trigger decision. If the key controller cannot be acquired, the
     * opening fails with BUSY. If the GATT session is busy, only the key controller is released
     * and no failure is reported. Otherwise the method optionally pauses scanning, builds a new
     * report and session and connects. On success it records the trigger, starts the opening
     * trigger and reports the connection as opened.
     */
    private fun handleTrigger(trigger2: OpeningTriggerAction) {
        // Description of the session start; it is built but not used further.
        val sb = StringBuilder()
        sb.append(StringCipher.decodePair("", (CharKey7419.value() xor 0x7419dba9).toChar(), (CharKey9c93.value() xor 0x9c93e0dc.toInt()).toChar()))
        sb.append(trigger2.action())
        sb.append(StringCipher.decodePair("", (CharKeyE70f.value() xor 0xe70f87be.toInt()).toChar(), (CharKeyC711.value() xor 0xc711b700.toInt()).toChar()))
        sb.append(trigger2.openingType())
        sb.toString()
        // acquire returning false means another holder has the key controller; that path ends in
        // onReaderConnectionFailed with BUSY.
        if (keyController().acquire(this)) {
            val reader = trigger2.reader()
            if (isFree(trigger2.reader())) {
                // The pause is undone by resumeScan in releaseSession, which runs on every failure
                // and end-of-session path after this point.
                if (handle.scanConfiguration.connectingToReaderStopsScanning()) {
                    handle.scanObserver.pauseScan()
                }
                this.report = BleSessionReport(trigger2)
                // The session gets this controller as its listener, so the SessionListener methods
                // below receive its progress, fragments, EOT frame and timeout.
                val connect = sessionFactory.createSession(getScanConfiguration().readerConnectionParams, this, sessionOptions, protocolOptions)
                val gatt = handle.gattSession
                val handover = handle.scanConfiguration.bleHandover
                // The cast throws ClassCastException for a Reader that is not a Beacon; the GATT
                // callback is null unless the scan configuration has BLE handover.
                if (gatt.connect(reader as Beacon, connect, handover?.bluetoothGattCallback)) {
                    // The trigger is stored only after connect succeeds, so a failed connect
                    // leaves no pending opening behind.
                    this.trigger = trigger2
                    handle.openingTrigger.start()
                    val type = trigger2.openingType()
                    onReaderConnectionOpened(reader, type)
                    return
                }
                // Resumes the paused scan and frees the key controller; the release below then
                // runs a second time on this path.
                releaseSession()
            }
            // Release with the default delay.
            keyController().release(this)
            return
        }
        onReaderConnectionFailed(trigger2.reader(), trigger2.openingType(), OpeningStatus.BUSY)
    }

    private fun keyController(): KeyController {
        // Throws ClassCastException if the MobileKeys instance is not a MobileKeysImpl.
        return (mobileKeys() as MobileKeysImpl).keyStore
    }

    private fun postEvent(event: Any) {
        EventDispatcher.from(handle.context).dispatch(event)
    }

    // A reader is busy when the GATT session holds a reader and is active.
    private fun isBusy(r: Reader): Boolean {
        // The argument is not consulted: while the one GATT session holds a Reader and is active,
        // every reader counts as busy.
        if (handle.gattSession.getDevice() is Reader) {
            return handle.gattSession.isActive()
        }
        return false
    }

    private fun isFree(r: Reader): Boolean {
        return !isBusy(r)
    }

    /** Ends the current opening: the key controller is free again and scanning goes on. */
    private fun releaseSession() {
        // Clearing the trigger first lets onScanned accept scan results again as soon as scanning
        // resumes.
        trigger = null
        keyController().release(this)
        handle.scanObserver.resumeScan()
    }

    /**
     * Tries a network opening only when the reader supports it and the device has a network. The
     * URI joins the networkreaderscheme string resource, a decoded fragment and the reader's
     * network address, and the result is that of the synchronous open. In every other case it
     * returns false without trying.
     */
    private fun tryOpenNetworkReader(reader: Reader): Boolean =
        if (reader.isNetworkSupported && NetworkTriggerHelper.isNetworkAvailable(handle.context)) {
            val mk: MobileKeysApi = MobileKeysApi.getInstance()
            // Throws ClassCastException if the SDK's reader connection controller is not a
            // BleReaderConnectionImpl.
            val conn = mk.readerConnectionController as BleReaderConnectionImpl
            val netCtrl = conn.networkReaderController
            netCtrl.openNetworkReaderSynchronous(
                Uri.parse(
                    handle.context.getString(R.string.networkreaderscheme) +
                        StringDecoder.decode(
                            "",
                            (CharKeyTable.seed() xor 0x7419db22).toChar(),
                            (CharKeySource.seed() xor 0xc711b707.toInt()).toChar()
                        ) +
                        reader.networkAddress()
                )
            )
        } else {
            false
        }

    fun startScan(context: Context, configuration: ScanConfiguration) {
        // The set-up runs later on the executor, so handle may still be unset when this returns.
        taskExecutor.post(BleScanStartTask(this, configuration, context))
    }

    fun startScan(readerHandler: () -> Unit) {
        // Re-enables the observer of an earlier scan only when the executor still runs and
        // setState has happened, then posts the handler in any case.
        if (!taskExecutor.isShutdown() && this::handle.isInitialized) {
            handle.scanObserver.setEnabled(true)
        }
        taskExecutor.post(readerHandler)
    }

    override fun startScanning() {
        handle.apply {
            // Restarts the filter stage's cleanup and the opening trigger, then announces
            // scanningStarted.
            filterStage.restartCleanup()
            openingTrigger.start()
            EventDispatcher.from(context).post(ScanStateEvent.scanningStarted())
        }
    }

    override fun stopScanning() {
        with(handle) {
            // Stops the observer, the cache cleanup and the opening trigger before publishing
            // scanningStopped.
            scanObserver.stopScanning()
            filterStage.stopCleanup()
            openingTrigger.stop()
            EventDispatcher.from(context).publish(ScanStateEvent.scanningStopped())
        }
    }

    /**
     * Like the getters below, this throws if setState has not run yet.
     */
    fun isScanning(): Boolean = handle.scanObserver.isScanning()

    override fun getScanConfiguration(): ScanConfiguration = handle.scanConfiguration

    override fun getReaderConnectionListener() = this

    override fun listReaders(): List<Reader> = handle.filterStage.snapshot()

    /**
     * Tells the opening trigger that readers are in range before the scanner and the connection
     * handler refresh.
     */
    override fun refreshReaders() {
        handle.openingTrigger.readersInRange()
        handle.scanObserver.refresh()
        connectionHandler.refreshReaders()
    }

    override fun open(reader: Reader, openingType: OpeningType) {
        // While the GATT session is busy, the request is dropped without any failure callback.
        if (isFree(reader)) {
            taskExecutor.post(ReaderOpeningTask(this, reader, openingType))
        }
    }

    fun openNetwork(trigger: Reader, openingType: OpeningType, networkAvailable: Boolean) {
        // networkAvailable is true only when onScanned saw the NETWORK_ALTERNATE outcome.
        taskExecutor.post(ReaderOpenTask(this, networkAvailable, trigger, openingType))
    }

    fun hasEnhancedTapReader(): Boolean {
        // False for an empty cache; true as soon as one cached reader supports enhanced tap.
        return handle.filterStage.snapshot().any { it.isEnhancedTapSupported }
    }

    fun reset() {
        connectionHandler.reset()
    }

    fun onConnectRequested() {
        connectionHandler.onConnectRequested()
    }

    fun createFilterStage(
        configuration: ScanConfiguration,
        host: ServiceHost,
        creator: SignalFilterCreator?,
    ): ReaderFilterStage =
        ReaderFilterStage(configuration, host, this, this, creator)

    fun mobileKeys(): MobileKeys = MobileKeysApi.getInstance().mobileKeys

    /**
     * Same cast as keyController: requires MobileKeysImpl.
     */
    fun accumulator(): Accumulator = (mobileKeys() as MobileKeysImpl).getResult()

    // ScanEventSource: one scan result from the scanner. Known readers go to the opening triggers.
    override fun onScanned(entry: ScanEntry) {
        // A result is used only while the scan is not paused, no opening is pending and Bluetooth
        // is enabled; otherwise it is dropped and not cached.
        if (!handle.scanObserver.isPaused() &&
            trigger == null &&
            BleSupportHelper.isBleEnabled(handle.context)
        ) {
            val session = handle
            val connected = session.gattSession.isActive()
            // The cache is updated even while the GATT session is active; only the opening
            // decision is skipped then.
            val reader: Reader = session.filterStage.addOrUpdate(entry)
            if (!connected) {
                val decision = session.openingTrigger.onScanReceivedInternal(session.context, reader)
                val outcome = decision.outcome()
                val action = decision.action()
                // Both network outcomes post a network opening. For example, NETWORK posts it with
                // networkAvailable false, and NETWORK_ALTERNATE posts it with true.
                if (outcome in arrayOf(ScanOutcome.NETWORK, ScanOutcome.NETWORK_ALTERNATE)) {
                    val type: OpeningType = action.openingType()
                    openNetwork(reader, type, outcome == ScanOutcome.NETWORK_ALTERNATE)
                } else if (outcome == ScanOutcome.CONNECT) {
                    // A busy session still finishes the trigger with BUSY, so the mediator does
                    // not wait for an opening that never starts.
                    if (!isBusy(reader)) {
                        handleTrigger(action)
                    } else {
                        session.openingTrigger
                            .sessionFinished(action.readerAddress, OpeningStatus.BUSY, action.openingType())
                    }
                }
            }
        }
    }

    override fun onPause() {}

    override fun onResume() {}

    // ModeChangeListener: the reader cache got its first reader, or lost its last one.
    override fun onEnabled() {
        handle.openingTrigger.readersInRange()
    }

    override fun onDisabled() {
        handle.openingTrigger.noReadersInRange()
    }

    override fun onHostPause() {}

    override fun onHostResume() {}

    // ResponseListener: the reader cache's new, seen-again and dropped readers.
    override fun onResponseReceived(beacon: Beacon) {
        // The cast assumes every cached beacon is a Reader; the same holds for the two methods
        // below.
        postEvent(ReaderVisibilityEvent.readerAppeared(beacon as Reader))
    }

    override fun onBeaconEvent(beacon: Beacon) {
        postEvent(ReaderVisibilityEvent.readerUpdated(beacon as Reader))
    }

    override fun onErrorOccurred(beacon: Beacon) {
        postEvent(ReaderVisibilityEvent.readerDisappeared(beacon as Reader))
    }

    // ReaderConnectionListener: passed on to the SDK's listener and posted for the app.
    override fun onReaderConnectionClosed(reader: Reader?, result: OpeningResult?) {
        // The delegate hears each connection event before it is posted, and the two methods below
        // keep this order too.
        delegateListener.onReaderConnectionClosed(reader, result)
        postEvent(ReaderConnectionEvent.closed(reader, result))
    }

    override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, status: OpeningStatus?) {
        delegateListener.onReaderConnectionFailed(reader, openingType, status)
        postEvent(ReaderConnectionEvent.failed(reader, openingType, status))
    }

    override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType?) {
        delegateListener.onReaderConnectionOpened(reader, openingType)
        postEvent(ReaderConnectionEvent.opened(reader, openingType))
    }

    // SessionListener: the GATT session of the reader being opened.
    override fun checkAuthentication(beacon: Beacon, openingType: Int): Boolean {
        // Records the opening type in the report and always accepts the connection.
        report.onConnect(openingType)
        return true
    }

    /**
     * Any state change of the session is treated as a communication failure. The failure is
     * reported, the report is closed and handed to the channel, the mediator is told, and the
     * opening is released.
     */
    override fun onStateChanged(beacon: Beacon?, state: SessionState) {
        val readerText = beacon?.describe()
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

        // beacon may be null, so the reader and its address are null-safe from here on.
        val reader = beacon as Reader?
        onReaderConnectionFailed(reader, trigger?.openingType(), OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
        report.onDisconnect(state)
        report.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
        handle.channel.attachSession(report, timeoutMillis)
        handle.openingTrigger.sessionFinished(
            reader?.address(),
            OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED,
            trigger?.openingType(),
        )

        releaseSession()
    }

    /**
     * Only records the disconnect and releases the opening; it calls no listener and does not
     * notify the mediator.
     */
    override fun onSessionClosed(beacon: Beacon?, state: SessionState) {
        val readerText = beacon?.describe()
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

    // GATT data of the reader being opened: APDU fragments both ways, then the EOT frame.
    override fun onFragmentReceived(data: ByteArray) {
        report.fragmentReceived(data)
    }

    override fun onSendingFragment(data: ByteArray) {
        report.sendingFragment(data)
    }

    /**
     * Records the EOT frame in the report, then branches on BLE handover. Without handover it
     * disconnects, hands the report to the channel, reports to the accumulator and tells the
     * mediator. It then reports closed on SUCCESS and failed on any other status. With handover
     * the GATT link goes to GattHandoverCallback and the opening is released.
     */
    override fun onFrameReceived(data: ByteArray) {
        val reportFrame = EotFrame(data)
        report.onEotReceived(reportFrame)
        when (getScanConfiguration().bleHandover) {
            null -> {
                // Non-handover flow.
                handle.gattSession.disconnect()
                handle.channel.connect(report, timeoutMillis)

                accumulator().report(DefaultErrorCode())

                // The mediator gets the report's opening status, which onEotReceived has already
                // seen, not the raw frame status.
                handle
                    .openingTrigger
                    .sessionFinished(
                        trigger?.readerAddress,
                        report.openingStatus,
                        trigger?.openingType(),
                    )

                // For example, a frame with status SUCCESS yields an OpeningResult with the
                // frame's detail, while TIMED_OUT yields onReaderConnectionFailed with TIMED_OUT.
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
                // The callback is attached before the GATT is closed, and releaseSession then
                // frees the key controller and resumes scanning.
                handle.gattSession.withGatt(handoverCallback)
                handle.gattSession.closeGatt()
                releaseSession()
            }
        }
    }

    // Reports the timeout, fails the pending opening and resets the state.
    override fun onTimeout(event: ProgressEvent, timeout: Long) {
        report.onTimeout(event)
        // The link is disconnected before the GATT is closed, and the trigger is read for the
        // failure report before releaseSession clears it.
        handle.gattSession.disconnect()
        handle.gattSession.closeGatt()
        val reader = trigger?.reader()
        onReaderConnectionFailed(reader, trigger?.openingType(), OpeningStatus.TIMED_OUT)
        releaseSession()
    }

    companion object {
        @JvmStatic
        fun dispatchAction(controller: BleScanController, action: OpeningTriggerAction) = controller.handleTrigger(action)

        @JvmStatic
        fun isReaderOpen(controller: BleScanController, reader: Reader): Boolean = controller.tryOpenNetworkReader(reader)

        private val TAG = StringDecoder.decodeWith(
            "",
            (CharKeyA.fourthKey() xor 0x7419dbce).toChar(),
            (CharKeyC.thirdKey() xor 0xe70f872c.toInt()).toChar()
        )
    }
}
