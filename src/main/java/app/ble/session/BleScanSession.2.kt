package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

class BleScanSession : ScanEventSource, BleScanner, ReaderSessionState,
    ConnectionEventSink,
    ModeChangeListener,
    DeviceListener,
    ReaderConnectionListener {

    companion object

    data class ReaderHandle(
        val session: ReaderSession2,
        val context: Context,
        val filter: ReaderFilterStage,
        val mediator: OpeningTriggerMediator,
        val channel: ConnectionChannel,
        val configuration: ScanConfiguration,
        val observer: ScanObserver,
        val mode: ReaderSessionMode,
        var enabled: Boolean,
    )

}
