/*
 * Listens for a system broadcast and, when one arrives while a listener is attached and the active
 * network is available and connected, calls reset on that listener. attach registers this receiver
 * with the context and stores the listener. stop unregisters it and drops the listener, so stop
 * must follow a successful attach or unregisterReceiver throws.
 */
package app.ble.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityReceiver extends BroadcastReceiver implements ConnectivityMonitor {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectivityReceiver.class);
    private final Context context;
    private ConnectionListener listener;

    public ConnectivityReceiver(Context context2) {
        this.context = context2;
    }

    @Override
    public void attach(ConnectionListener connectionListener) {
        // The result is discarded, but a null listener fails here with NullPointerException before
        // any receiver is registered.
        connectionListener.getClass().getSimpleName();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decodePair("",
                (char) (XorKeySecond.secondKey() ^ 0x9c93e0e4),
                (char) (XorKeySecond.secondKey() ^ 0x9c93e0db)));
        this.context.registerReceiver(this, intentFilter);
        // Stored after registration, so a broadcast handled before this line finds no listener and
        // is skipped.
        this.listener = connectionListener;
    }

    @Override
    public void stop() {
        this.context.unregisterReceiver(this);
        this.listener = null;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context2, Intent intent) {
        // After stop the listener is null, and with no connected active network nothing is reset,
        // so only a usable connection triggers reset.
        if (this.listener != null && isReady()) {
            this.listener.reset();
        }
    }

    @Override
    public boolean isReady() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(StringDecoder.decodePair("",
                (char) (XorKeyFourth.fourthKey() ^ 0xc711b783),
                (char) (XorKeyFourth.fourthKey() ^ 0xc711b705)))).getActiveNetworkInfo();
        // The active network info is null when there is no active network, which yields false.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }
}
