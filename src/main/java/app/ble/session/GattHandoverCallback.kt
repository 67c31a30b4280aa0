package app.ble.session

import android.bluetooth.BluetoothGatt
import com.assaabloy.mobilekeys.api.ble.SessionState
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class GattHandoverCallback(
    val controller: BleScanController,
) : Lambda(1), Function1<BluetoothGatt, Unit> {
    override fun invoke(p1: BluetoothGatt) {
        handover(p1)
    }

    fun handover(gatt: BluetoothGatt) {
        val stateHolder = this.controller.session.stateHolder
        val state = SessionState.HANDOVER
        stateHolder.setState(state)
        val scanConfiguration = this.controller.scanConfiguration
        val handler = scanConfiguration.bleHandover
        handler.onGattHandover(gatt)
    }
}
