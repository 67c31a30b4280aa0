/*
 * Starts and stops the SDK's BLE scan service from app code. Both start paths first call
 * AndroidComponentUtil.toggleComponent with true for the service class and then start it. The
 * service runs either as a plain started service or as a foreground service whose Intent carries
 * the app's Notification. Stopping goes through ReaderScanService.disconnectAndStop.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import app.ble.session.ReaderScanService;

/** The SDK's BLE scan service: the reader scan session runs in it while the app scans for readers. */
public class BleScanService extends ReaderScanService {
    public static void startScanning(Context context) {
        AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
        context.startService(new Intent(context, BleScanService.class));
    }

    public static void startForegroundScanning(Context context, Notification notification) {
        AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
        Intent intent = new Intent(context, BleScanService.class)
                .putExtra(ReaderScanService.notificationExtraKey, notification);
        // ContextCompat.startForegroundService uses startForegroundService on Android 8.0 and
        // later and falls back to startService on older versions.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stopScanning(Context context) {
        ReaderScanService.disconnectAndStop(context);
    }
}
