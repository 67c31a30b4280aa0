package com.assaabloy.cliq.sdk.ble.key.pin;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionManager;
import com.assaabloy.cliq.sdk.core.model.PinCode;

/**
 * Answers the activation requests keys send: once initialized, the global listener is told of
 * each request and proceeds with a PIN or ignores it.
 */
public final class BleCliqKeyActivate {
    private static volatile BleCliqKeyActivateReceiver receiver;

    private BleCliqKeyActivate() {}

    public interface GlobalListener extends BleCliqKeyActivateOperation.Listener {
        void onActivationRequestReceived(BleCliqKeyConnection connection, Request request);

        void onActivationWrongPin(BleCliqKeyConnection connection, Request request, BleCliqKeyActivateError error);
    }

    /** A key's activation request; use it once. */
    public interface Request {
        void ignore();

        BleCliqKeyActivateOperation proceed(PinCode pinCode);
    }

    public static synchronized void init(Context context, GlobalListener listener) {
        if (receiver != null) {
            receiver.unregister();
        }
        Context appContext = context.getApplicationContext();
        receiver = new BleCliqKeyActivateReceiver(appContext, BleCliqKeyConnectionManager.getInstance(), listener);
        receiver.register();
    }

    public static boolean isInitialized() {
        return receiver != null;
    }
}
