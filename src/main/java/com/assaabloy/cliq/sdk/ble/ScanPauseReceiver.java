package com.assaabloy.cliq.sdk.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * A base broadcast receiver that listens to scan pause and forceResume commands. Extend this class to implement
 * custom scan pause/forceResume functionality.
 */
abstract class ScanPauseReceiver extends BroadcastReceiver {

    /**
     * Instance logger.
     */
    private final Logger logger = new Logger(this, "ScanPauseReceiver");

    /**
     * Action that unregisters this receiver via
     * {@link LocalBroadcastManager#unregisterReceiver(BroadcastReceiver)}.
     */
    private volatile Runnable unregisterAction = () -> {
    };

    /**
     * Creates and returns the {@link IntentFilter} used to register this
     * broadcast receiver.
     *
     * @return an intent filter that listens to the pause, resume and force resume actions
     */
    private static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ScanPauseReceiver.ACTION_PAUSE_SCAN");
        filter.addAction("ScanPauseReceiver.ACTION_RESUME_SCAN");
        filter.addAction("ScanPauseReceiver.ACTION_FORCE_RESUME_SCAN");
        return filter;
    }

    /**
     * Registers this broadcast receiver in the provided application's context.
     *
     * @param appContext application context to use when registering the receiver
     */
    void register(Context appContext) {
        // Only senders within this app's process reach this receiver through local broadcasts.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(appContext.getApplicationContext());
        // The action remembers the manager it registered with. Before register is called, the
        // action does nothing.
        this.unregisterAction = () -> broadcastManager.unregisterReceiver(this);
        broadcastManager.registerReceiver(this, createFilter());
    }

    /**
     * Unregisters this broadcast receiver.
     * <p>
     * This method is safe to invoke multiple times, i.e. subsequent invocations have no effect as long as
     * the broadcast receiver isn't registered multiple times.
     */
    void unregister() {
        try {
            // An IllegalArgumentException is logged and swallowed, so callers never see it.
            this.unregisterAction.run();
        } catch (IllegalArgumentException e) {
            // Expected if invoked on an unregistered receiver
            this.logger.verbose(
                    "Receiver could not be unregistered. Perhaps it's already unregistered.", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and unknown actions are ignored.
        if (intent != null) {
            String action = intent.getAction();

            // Unpack the action and forward to appropriate callbacks
            if ("ScanPauseReceiver.ACTION_PAUSE_SCAN".equals(action)) {
                // Without a reason extra, the caller ID falls back to the default, so all such
                // pauses share one ID.
                this.onPause(getStringExtraOr(intent, "ScanPauseReceiver.EXTRA_REASON", ""));
            } else if ("ScanPauseReceiver.ACTION_RESUME_SCAN".equals(action)) {
                this.onResume(getStringExtraOr(intent, "ScanPauseReceiver.EXTRA_REASON", ""));
            } else if ("ScanPauseReceiver.ACTION_FORCE_RESUME_SCAN".equals(action)) {
                // Force resume carries no caller ID and lifts every caller's pause.
                this.onForceResume();
            }
        }
    }

    /**
     * Invoked when scanning should pause.
     *
     * @param caller the ID of the caller invoking this command, used to uniquely identify him from any
     *               previous pause commands
     */
    abstract void onPause(String caller);

    /**
     * Invoked when a previous request for pausing BLE scans by the given caller should be lifted.
     *
     * @param caller the ID of the caller initiating this command, used to uniquely identify him from any
     *               previous pause commands
     */
    abstract void onResume(String caller);

    /**
     * Invoked when ongoing scans should be forced to resume, regardless of any underlying pause
     * requests.
     */
    abstract void onForceResume();

    /**
     * Extracts a string from an intent.
     *
     * @param intent  intent to use when looking up the extra
     * @param name    name of the extra to extract
     * @param backoff constant to return in case no string is present
     * @return the string extra if present or <code>backoff</code> if not present
     */
    private static String getStringExtraOr(Intent intent, String name, String backoff) {
        // getStringExtra returns null when the extra is absent.
        String out = intent.getStringExtra(name);
        return out != null ? out : backoff;
    }

}
