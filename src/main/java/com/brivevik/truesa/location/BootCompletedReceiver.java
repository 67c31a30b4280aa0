/*
 * Keeps location tracking in step with stored work orders after the device boots. If the local
 * database holds at least one accepted work order, LocationService is started as a foreground
 * service; otherwise it is stopped. Both paths first ask Util whether the service is already
 * running, so a start or stop only happens when the running state differs.
 */
package com.brivevik.truesa.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.pams.truesa.location.Util;
import com.brivevik.truesa.db.LocalDb;

/**
 * Handles the boot broadcast: on BOOT_COMPLETED it starts or stops location tracking.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startStopService(context);
        }
    }

    private void startStopService(Context context) {
        if (LocalDb.getAcceptedWoFromLocalDb().size() > 0)
            startService(context);
        else
            stopService(context);
    }

    private void startService(Context context) {
        Intent mServiceIntent = new Intent(context, LocationService.class);
        if (!Util.INSTANCE.isLocationServiceRunning(LocationService.class, context)) {
            // startForegroundService obliges LocationService to go foreground quickly, which its
            // onStartCommand does through createNotificationChannel.
            ContextCompat.startForegroundService(context, mServiceIntent);
        }
    }

    private void stopService(Context context) {
        Intent mServiceIntent = new Intent(context, LocationService.class);
        if (Util.INSTANCE.isLocationServiceRunning(LocationService.class, context)) {
            context.stopService(mServiceIntent);
        }
    }
}
