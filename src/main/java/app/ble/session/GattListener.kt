/*
 * Receives Android GATT callbacks and routes each one in one of two ways. While the session is in
 * HANDOVER and an outer callback exists, the call goes straight to that callback and nothing is
 * queued. Otherwise the call is wrapped in an event object and posted to the executor. Each event
 * carries this listener, the gatt twice, and the session. Because the executor is held weakly,
 * events are dropped silently once it has been collected.
 */
package app.ble.session

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import com.assaabloy.mobilekeys.api.ble.SessionState
import java.lang.ref.WeakReference
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GattListener(
    executor: CallbackExecutor,
    val session: GattSession,
    val callback: BluetoothGattCallback?
) : BluetoothGattCallback() {
    /**
     * A weak reference, so this listener does not keep the executor alive; after collection get()
     * returns null and every post below is skipped.
     */
    val executorRef = WeakReference(executor)
    private val logger: Logger = LoggerFactory.getLogger(GattListener::class.java)

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        super.onCharacteristicChanged(gatt, characteristic)
        // If HANDOVER is set but no outer callback was given, the change still goes to the
        // executor as usual.
        if (session.getState() == SessionState.HANDOVER && this.callback != null) {
            this.callback.onCharacteristicChanged(gatt, characteristic)
            return
        }

        // The value is read here, at callback time, and handed to the event instead of being read
        // later on the executor.
        var data = characteristic.getValue()
        val executor = this.executorRef.get()
        executor?.post(GattWriteCallback(this, data, gatt, gatt, session))
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        if (session.getState() == SessionState.HANDOVER && this.callback != null) {
            this.callback.onCharacteristicWrite(gatt, characteristic, status)
            return
        }

        val executor = this.executorRef.get()
        // Only the gatt and session reach the event; the characteristic and write status are not
        // forwarded.
        executor?.post(GattCallbackAdapter(this, gatt, gatt, session))
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        // Describes the state change; the text is built but not used further.
        StringBuilder(
            StringDecoder.decode(
                "",
                (CipherSeeds.value() xor 0xe70f87d7.toInt()).toChar(),
                (MaskSeeds.value() xor 0x7419db6e.toInt()).toChar(),
                (ShiftSeeds.value() xor 0x9c93e0d8.toInt()).toChar()
            )
        )
            .append(session.getState())
            .append(
                StringDecoder.decodePair(
                    "",
                    (OffsetSeeds.value() xor 0xc711b72c.toInt()).toChar(),
                    (OffsetSeeds.value() xor 0xc711b701.toInt()).toChar()
                )
            ).append(status)
            .append(
                StringDecoder.decode(
                    "",
                    (OffsetSeeds.value() xor 0xc711b7ba.toInt()).toChar(),
                    (MaskSeeds.value() xor 0x7419db1b.toInt()).toChar(),
                    (OffsetSeeds.value() xor 0xc711b702.toInt()).toChar()
                )
            ).append(newState).toString()

        // Unlike the other callbacks, HANDOVER diverts only disconnection here, and other state
        // changes still reach the executor. With a null outer callback, a handover disconnect is
        // neither forwarded nor posted.
        if (session.getState() == SessionState.HANDOVER && newState == BluetoothProfile.STATE_DISCONNECTED) {
            this.callback?.onConnectionStateChange(gatt, status, newState)
            return
        }

        val executor = this.executorRef.get()
        executor?.post(ConnectionStateCallback(this, status, newState, gatt, gatt, session))
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        super.onDescriptorWrite(gatt, descriptor, status)
        if (session.getState() == SessionState.HANDOVER && this.callback != null) {
            this.callback.onDescriptorWrite(gatt, descriptor, status)
            return
        }

        val executor = this.executorRef.get()
        // The descriptor and status are not passed on, so GattEvent reports readiness whatever the
        // write status was.
        executor?.post(GattEvent(this, gatt, gatt, session))
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        if (session.getState() == SessionState.HANDOVER && this.callback != null) {
            this.callback.onMtuChanged(gatt, mtu, status)
            return
        }

        val executor = this.executorRef.get()
        // Both the negotiated MTU and its status go into the event for the session to check.
        executor?.post(MtuChangedEvent(this, mtu, status, gatt, gatt, session))
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        super.onServicesDiscovered(gatt, status)
        if (session.getState() == SessionState.HANDOVER && this.callback != null) {
            this.callback.onServicesDiscovered(gatt, status)
            return
        }

        val executor = this.executorRef.get()
        // Only the discovery status is passed; the event reads services from the gatt it carries.
        executor?.post(GattStatusCallback(this, status, gatt, gatt, session))
    }
}
