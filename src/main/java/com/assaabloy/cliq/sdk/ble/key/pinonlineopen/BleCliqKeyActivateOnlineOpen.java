/*
 * Keeps one process-wide receiver that passes Activate + Online Open requests from keys to an
 * app-supplied GlobalListener. The listener answers each Request once, either by ignoring it or by
 * proceeding with a PIN and, optionally, a remote URL. Calling init again unregisters the previous
 * receiver before the new one registers, so only the newest receiver stays registered through this
 * class.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionManager;
import com.assaabloy.cliq.sdk.core.model.PinCode;

/**
 * Answers the Activate + Online Open requests keys send.
 */
public final class BleCliqKeyActivateOnlineOpen {
    /**
     * Volatile so that isInitialized, which is not synchronized, sees the receiver that init
     * stored on another thread.
     */
    private static volatile ActivateOnlineOpenReceiver receiver;

    private BleCliqKeyActivateOnlineOpen() {}

    public interface GlobalListener extends BleCliqKeyActivateOnlineOpenOperation.Listener {
        void onActivationOnlineOpenRequestReceived(BleCliqKeyConnection connection, Request request);

        void onActivationOnlineOpenWrongPin(BleCliqKeyConnection connection, Request request, BleCliqKeyActivateOnlineOpenError error);
    }

    /** A key's request; use it once. */
    public interface Request {
        void ignore();

        BleCliqKeyActivateOnlineOpenOperation proceed(PinCode pinCode);

        BleCliqKeyActivateOnlineOpenOperation proceed(PinCode pinCode, String remoteUrl);
    }

    /**
     * Synchronized so that two concurrent init calls cannot interleave the unregister and register
     * steps.
     */
    public static synchronized void init(Context context, GlobalListener listener) {
        if (receiver != null) {
            receiver.unregister();
        }
        receiver = new ActivateOnlineOpenReceiver(context, BleCliqKeyConnectionManager.getInstance(), listener);
        receiver.register();
    }

    public static boolean isInitialized() {
        return receiver != null;
    }
}
