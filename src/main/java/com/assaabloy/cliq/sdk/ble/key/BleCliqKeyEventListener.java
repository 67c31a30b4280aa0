package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;

/**
 * What a GATT coordinator reports to its connection. The default methods are the names the
 * coordinator calls, each passing on to the method the connection implements.
 */
interface BleCliqKeyEventListener {
    void notifyAsyncCommand(CliqBleCommand command);

    void notifyAsyncResponse(CliqBleResponse response);

    void onStateChanged(BleCliqConnectionState previous, BleCliqConnectionState current);

    void notifyChanged();

    void notifyConnectionError(BleCliqKeyConnectionError error);

    /** A command the key sent on its own. */
    default void onConnectionError(CliqBleCommand command) {
        notifyAsyncCommand(command);
    }

    /** A response the key sent on its own. */
    default void onKeyEvent(CliqBleResponse response) {
        notifyAsyncResponse(response);
    }

    default void onConnectionError(BleCliqKeyConnectionError error) {
        notifyConnectionError(error);
    }

    default void onConnectionStateChanged(BleCliqConnectionState previous, BleCliqConnectionState current) {
        onStateChanged(previous, current);
    }

    default void onKeyUpdated() {
        notifyChanged();
    }
}
