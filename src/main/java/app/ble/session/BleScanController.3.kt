package app.ble.session

import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.R
import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import app.ble.session.BleReaderConnection
import app.ble.session.BleReaderConnectionImpl
import app.ble.session.Beacon
import app.ble.session.CharKeySource
import app.ble.session.CharKeyTable
import app.ble.session.ConnectionEventSink
import app.ble.session.ModeChangeListener
import app.ble.session.ReaderOpenTask
import app.ble.session.ReaderOpeningTask
import app.ble.session.ReaderResultStage
import app.ble.session.ScanCallbackTarget
import app.ble.session.ReaderSessionState
import app.ble.session.DeviceListener
import app.ble.session.StringDecoder

internal class BleScanController(
    private val taskExecutor: BleReaderConnection,
    private val config: ModeChangeListener,
    private val delegateListener: ReaderConnectionListener
) : ScanCallbackTarget,
    BleScanner,
    ReaderSessionState,
    ConnectionEventSink,
    ModeChangeListener,
    DeviceListener,
    ReaderConnectionListener {

    private lateinit var report: BleSessionReport

    lateinit var handle: ReaderSession2

    private fun tryOpenNetworkReader(reader: Reader): Boolean =
        if (reader.isNetworkSupported && NetworkTriggerHelper.isNetworkAvailable(handle.context())) {
            val mk: MobileKeysApi = MobileKeysApi.getInstance()
            val conn = mk.readerConnectionController as BleReaderConnectionImpl
            val netCtrl = conn.networkReaderController
            netCtrl.openNetworkReaderSynchronous(
                Uri.parse(
                    handle.context().getString(R.string.networkreaderscheme) +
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

    override fun getScanConfiguration(): ScanConfiguration = handle.scanConfiguration()

    override fun listReaders(): List<Reader> = handle.cancelConnection().readers()

    override fun onReaderConnectionClosed(reader: Reader?, result: OpeningResult) {
        delegateListener.onReaderConnectionClosed(reader, result)
        dispatch(ReaderResultStage.filterClosed(reader, result))
    }

    override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, status: OpeningStatus) {
        delegateListener.onReaderConnectionFailed(reader, openingType, status)
        dispatch(ReaderResultStage.filterFailed(reader, openingType, status))
    }

    override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType) {
        delegateListener.onReaderConnectionOpened(reader, openingType)
        dispatch(ReaderResultStage.filterOpened(reader, openingType))
    }

    override fun open(reader: Reader, openingType: OpeningType) {
        if (isOpeningAllowed(reader)) {
            taskExecutor.post(ReaderOpeningTask(this, reader, openingType))
        }
    }

    override fun openNetwork(trigger: Reader, openingType: OpeningType, networkAvailable: Boolean) {
        taskExecutor.post(ReaderOpenTask(this, networkAvailable, trigger, openingType))
    }

    override fun checkAuthentication(beacon: Beacon, openingType: Int): Boolean {
        report.onConnect(openingType)
        return true
    }

    override fun reset() {
        config.reset()
    }

    fun hasEnhancedTapReader(): Boolean {
        return handle.cancelConnection().readers().any { it.isEnhancedTapSupported }
    }

    override fun onScanStatus(status: Int) {}
}
