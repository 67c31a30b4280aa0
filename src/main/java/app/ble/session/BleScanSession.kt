package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.BleScanner
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

// This file shows part of the class BleScanSession: its stop-scanning and error callbacks, the handle setter and the nested ReaderHandle holder.
// Members used here and declared in other parts:
// private fun dispatchVisibilityEvent(event: Any)
class BleScanSession(
    private val bleManager: BleManager                     // BLE 매니저
) : ScanController, BleScanner, ReaderDiscoveryListener, ScanErrorListener, BleManager,
    ScanStateListener, ReaderConnectionListener, ScanEventSource, ReaderSessionState,
    ConnectionEventSink, ModeChangeListener, DeviceListener {

    companion object

    // 스캔 핸들 (setState로 초기화)
    lateinit var scanHandle: ReaderHandle

    /**
     * BLE 스캔 세션 상태
     * 실제 스캔 작업과 관련된 모든 상태와 서비스들을 포함
     */
    data class ReaderHandle(
        val config: ReaderConfig,                                          // 리더 설정
        val context: Context,                                             // 컨텍스트
        val lifecycle: BleLifecycleCoordinator,                // 수명주기 관리자
        val mediator: OpeningTriggerMediator,                          // 열기 트리거 조정자
        val bluetoothFactory: BluetoothAdapterFactory,   // 블루투스 어댑터 팩토리
        val scanConfiguration: ScanConfiguration,                    // 스캔 설정
        val handler: ScanObserver,                                 // 스캔 옵저버
        val gattSession: GattSession,                       // GATT 세션
        var isScanning: Boolean = false,                                  // 스캔 중 여부
        val session: ReaderSession2? = null,
        val filter: ReaderFilterStage? = null,
        val channel: ConnectionChannel? = null,
        val mode: ReaderSessionMode? = null,
    )

    override fun stopScanning() {
            scanHandle.mediator.noReadersInRange() // 범위 내 리더 없음 알림
            scanHandle.handler.stopScanning()
            bleManager.stopScanning()
    }


    override fun onErrorOccurred(error: ScanFailure) {
        val disappearedEvent: ReaderVisibilityEvent = ReaderVisibilityEvent.readerDisappeared(error as Reader)
        dispatchVisibilityEvent(disappearedEvent)
    }

    fun setState(newState: ReaderHandle) {
        scanHandle = newState
    }
}
