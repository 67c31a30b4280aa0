package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.ble.gatt.CharacteristicHandle;
import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * Receives the OAD GATT events while a firmware operation runs.
 */
public interface FwUpgradeGattHelper {
    void onCharacteristicChanged(CharacteristicHandle characteristic, ImmutableByteArray value);

    void setGattNotBusy();
}
