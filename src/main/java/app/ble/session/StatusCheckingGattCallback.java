/*
 * Turns failed Android GATT completion callbacks into thrown RetryableExceptions. Six callbacks
 * (service discovery, characteristic read and write, descriptor write and read, and MTU change)
 * pass their status and an operation label to checkStatus, which throws on any status other than
 * success. The connection-state, reliable-write and RSSI callbacks never throw, and
 * onCharacteristicChanged has no status and does nothing. The class holds no state besides its
 * static logger, so its behaviour does not depend on the order in which callbacks arrive.
 */
package app.ble.session;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusCheckingGattCallback extends BluetoothGattCallback {

    private final static Logger log = LoggerFactory.getLogger(StatusCheckingGattCallback.class);

    // Throws when a GATT operation reports a status other than success.
    private void checkStatus(int status, String type) {
        // GATT_SUCCESS is 0, so 0 returns normally, while for example 5, Android's
        // GATT_INSUFFICIENT_AUTHENTICATION, reaches the throw.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (log.isErrorEnabled()) {
                Integer.valueOf(status);
                GattErrors.gattStatusToMessage(status);
            }
            // The message places the operation label type, the numeric status and the GattErrors
            // text for that status between StringDecoder segments, and the exception propagates
            // out of whichever callback called checkStatus.
            throw new RetryableException(StringDecoder.decodeA("",(char)(CharKeyA.fourthKey()^0x7419db92),(char)(ConstantsB.firstKey()^0x9c93e0d0)) + type + StringDecoder.decodeB("",(char)(CharKeyD.secondKey()^0xc711b78b),(char)(ConstantsB.firstKey()^0x9c93e07d),(char)(CharKeyD.secondKey()^0xc711b707)) + status + StringDecoder.decodeA("",(char)(CharKeyC.thirdKey()^0xe70f87f2),(char)(CharKeyC.thirdKey()^0xe70f8729)) + GattErrors.gattStatusToMessage(status) + StringDecoder.decodeA("",(char)(CharKeyC.thirdKey()^0xe70f870c),(char)(ConstantsB.firstKey()^0x9c93e0de)), false);
        }
    }

    /**
     * The status is not checked here, so a failed connect or disconnect never throws from this
     * class.
     */
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        if (log.isTraceEnabled()) {
            Object[] args = {gatt, GattErrors.connectionStateToString(newState), GattErrors.gattConnectionStatusToMessage(status)};
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        if (log.isTraceEnabled()) {
            GattErrors.gattStatusToMessage(status);
        }
        // A failed discovery throws, so code placed after this call in an override runs only when
        // discovery succeeded.
        checkStatus(status, StringDecoder.decodeA("",(char)(CharKeyA.fourthKey()^0x7419db22),(char)(CharKeyA.fourthKey()^0x7419db76)));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (log.isTraceEnabled()) {
            Object[] args = {gatt, characteristic, GattErrors.gattStatusToMessage(status)};
        }
        // Read and write use separate labels so the exception message shows which characteristic
        // operation failed.
        checkStatus(status, StringDecoder.decodeA("",(char)(CharKeyC.thirdKey()^0xe70f87d6),(char)(CharKeyA.fourthKey()^0x7419db74)));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (log.isTraceEnabled()) {
            Object[] args = {gatt, HexUtils.toHex(characteristic.getValue()), GattErrors.gattStatusToMessage(status)};
        }
        checkStatus(status, StringDecoder.decodeA("",(char)(CharKeyD.secondKey()^0xc711b74b),(char)(CharKeyA.fourthKey()^0x7419db74)));
    }

    /**
     * Notifications carry no status, so there is nothing to check.
     */
    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        if (log.isTraceEnabled()) {
            Object[] args = {gatt, descriptor, GattErrors.gattStatusToMessage(status)};
        }
        // Descriptor writes, such as enabling notifications through a configuration descriptor,
        // fail loudly here instead of leaving the caller waiting for data.
        checkStatus(status, StringDecoder.decodeB("",(char)(CharKeyC.thirdKey()^0xe70f87dd),(char)(CharKeyA.fourthKey()^0x7419dbaf),(char)(ConstantsB.firstKey()^0x9c93e0dd)));
    }

    @Override
    public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        if (log.isTraceEnabled()) {
            Object[] args = {gatt, descriptor, GattErrors.gattStatusToMessage(status)};
        }
        checkStatus(status, StringDecoder.decodeB("",(char)(CharKeyC.thirdKey()^0xe70f8771),(char)(ConstantsB.firstKey()^0x9c93e09c),(char)(ConstantsB.firstKey()^0x9c93e0db)));
    }

    /**
     * Only logs, so a failed reliable write is not turned into an exception.
     */
    @Override
    public void onReliableWriteCompleted(final BluetoothGatt gatt, final int status) {
        if (log.isTraceEnabled()) {
            GattErrors.gattStatusToMessage(status);
        }
    }

    /**
     * The RSSI status is not checked, so a failed signal-strength read never throws.
     */
    @Override
    public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
        if (log.isTraceEnabled()) {
            Object[] args = {gatt, rssi, GattErrors.gattStatusToMessage(status)};
        }
    }

    @Override
    public void onMtuChanged(final BluetoothGatt gatt, int mtu, final int status) {
        if (log.isTraceEnabled()) {
            Object[] args = {gatt, mtu, GattErrors.gattStatusToMessage(status)};
        }
        // An unsuccessful MTU change throws even though an mtu value is delivered with it, so that
        // value is only usable when the status is success.
        checkStatus(status, StringDecoder.decodeA("",(char)(CharKeyD.secondKey()^0xc711b7b3),(char)(CharKeyD.secondKey()^0xc711b704)));
    }
}
