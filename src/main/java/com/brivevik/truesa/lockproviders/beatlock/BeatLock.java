/*
 * Operates one Bluetooth lock of the "beat" type for a site-access work order, using the lock SDK
 * behind SdkCore for scanning, connecting, firmware and lock commands, and the backend (through
 * doAuthN) for the access events. enableAccess fetches and stores the site's lock tokens and
 * refreshes the SDK's accesses, requestAccess unlocks, and standDown locks and then reports the
 * stand-down. Unlock and lock share one chain: proceedWithOpeningLock scans,
 * connectToLockWithRetry connects, an optional firmware check runs for unlocks, proceedWithUnlock
 * or proceedWithLock sends the command, and proceedWithLockDisconnect ends the connection. The int
 * operation passed down that chain picks the action: 0 unlocks, any other value locks. The fields
 * connectedLock, isConnectionStarted, isFirmwareUpdateInProgress, timeoutRunnable and three
 * main-looper Handlers are shared by callbacks at every stage, so each stage cancels the previous
 * stage's timer before it arms its own.
 */
package com.brivevik.truesa.lockproviders.beatlock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.alraria.mobilesdk.api.AlrariaMobileSdk;
import com.alraria.mobilesdk.api.SdkCore;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedClaimableLockingDevice;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDevice;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithOfflineKey;
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredClaimableLockingDevice;
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDeviceWithAccess;
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredLockingDeviceWithOfflineKey;
import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredUnknownLockingDevice;
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.RealmSafetyUtils;
import com.brivevik.truesa.utils.Utility;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lock subclass for a single lock identified by lockId. The inherited members activity,
 * workOrderData, doAuthN, showLoadingProgress, hideLoadingProgress and refreshButtonStates come
 * from Lock and are dereferenced throughout without null checks, so activity and workOrderData
 * must be set before any public entry point runs.
 */
public class BeatLock extends Lock {

    final String TAG = "BeatLock";

    /**
     * lockId has three roles: it is matched as a substring against stored token serial numbers, it
     * is the key for every LocalDb status update and backend payload, and it is the fallback
     * device name when the connected device reports none.
     */
    String lockId;
    /**
     * Starts empty and is filled only by requestAccess and standDown. proceedWithStandown sends
     * this field, so a stand-down reached without one of those calls sends the empty default.
     */
    String siteAccessRequestId = "";
    /**
     * Created anew on each requestAccess and standDown call. checkAndUpdateForFirmwareUpdate
     * dereferences it, so the firmware path depends on one of those calls having run first.
     */
    FirmwareUpdateHandler firmwareHandler;
    /**
     * True only between checkAndUpdateForFirmwareUpdate and one of its outcome callbacks. The
     * connect-timeout runnable reads it when the timer fires and picks the firmware text or the
     * connection text from it.
     */
    private boolean isFirmwareUpdateInProgress = false;
    /**
     * Armed through setupTimeoutHandler in place of the 30 s timer while firmware is checked,
     * downloaded and written. This gives the whole update 250 s before the generic timeout dialog
     * appears.
     */
    private static final long FIRMWARE_UPDATE_TIMEOUT = 250000; // 250 seconds for firmware update
    private static final long NORMAL_OPERATION_TIMEOUT = 30000; // 30 seconds for normal operations
    /**
     * After a successful firmware update the lock is disconnected, and rediscovery starts only
     * once this 60 s wait for the device restart has passed.
     */
    private static final long REBOOT_WAIT_TIMEOUT = 60000; // 60 seconds to wait for reboot
    /**
     * A single runnable shared by the discovery timeout and the connect timeout. Each arming step
     * overwrites it, so removeCallbacks(timeoutRunnable) only removes the runnable created most
     * recently.
     */
    private Runnable timeoutRunnable;
    /**
     * Counts retries after the first call. refreshAccesses therefore runs at most 4 times, 1500 ms
     * apart: attempts 0, 1 and 2 each schedule the next call, and attempt 3 shows the error
     * dialog.
     */
    private static final int MAX_REFRESH_ACCESSES_RETRIES = 3;
    private static final long REFRESH_ACCESSES_RETRY_DELAY_MS = 1500;

    // Variables for connection state
    private boolean isConnectionStarted = false;
    /**
     * Recreated for every discovery run. removeCallbacksAndMessages(null) only removes what was
     * posted through that same Handler instance, even though all three handlers share the main
     * looper, so each timer is kept in its own field.
     */
    private Handler lockDiscoveryHandler; // Handler for scanning timeout
    /**
     * Created lazily by setupTimeoutHandler and reused after that. It is set to null after a
     * connection succeeds or its retries run out, and the next setupTimeoutHandler call then
     * creates a new one.
     */
    private Handler lockConnectHandler; // Handler for connecting timeout
    /**
     * Holds the 60 s wait after a firmware update. setupTimeoutHandler and both outcomes of unlock
     * clear it, so a scheduled rediscovery cannot start after the flow has moved on.
     */
    private Handler rebootWaitHandler; // Handler for reboot wait timeout

    /**
     * Set 4000 ms after a connection with access succeeds. It is cleared on disconnect, on a drop
     * during connecting and at the start of each new connection. While it is non-null,
     * proceedWithOpeningLock reuses it instead of scanning.
     */
    private ConnectedLockingDeviceWithAccess connectedLock; // Track connected lock

    public BeatLock(String lockName, String lockId){
        super(lockName);
        this.lockId = lockId;
    }

    private void showDebugToast(String message) {
    }

    /**
     * Unlock entry point. It runs a chain of guards, in which each failing check ends the call
     * with a log line or an error dialog. It then sends a request-access event and only afterwards
     * looks for the lock among the stored tokens.
     */
    @Override
    public void requestAccess() {
        // Read before the guards, so the field holds the current site access id even when the call
        // returns early.
        siteAccessRequestId = RealmSafetyUtils.safeGetString(workOrderData, () -> workOrderData.getSiteAccessId(), "siteAccessId");
        firmwareHandler = new FirmwareUpdateHandler(activity);
        LoggerImpl.getInstance().i(TAG, "Inside requestAccess");
        // networkActivityInProgress is a static flag on HomeActivity, so any network request
        // already running blocks this one. The user is shown nothing in this case; only a warning
        // is logged.
        if (HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from request access");
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so not going for the new one");
            return;
        }

        // Unlocking is refused until the work order's start time, converted from UTC to local
        // time, has passed.
        if (!Utility.isGivenDatePassed(Utility.convertUTCDateToLocal(workOrderData.getDetailedFields().getTruesaStartDateTime()))) {
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.open_lock_before_start));
            return;
        }
        // Location services and Bluetooth must both be switched on. The error dialog names
        // whichever one is off, and location is checked first.
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        if (!Utility.isBluetoothEnabled()) {
            LoggerImpl.getInstance().w(TAG, "Bluetooth setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }
        // On Android 12 (API 31) and later, scanning for and connecting to Bluetooth devices need
        // runtime permissions. Earlier versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                showLoadingProgress(activity.getResources().getString(R.string.error_title),
                        activity.getResources().getString(R.string.error_bluetooth_permission_missing));
                return;
            }
        }

        // Hashtable.put throws NullPointerException on a null key or value, so lockId and the site
        // access id must be non-null when this map is built.
        Map<String, Object> map = new Hashtable<>();
        map.put("eventName", "request-access");
        map.put("siteAccessRequestId", siteAccessRequestId);
        map.put("lockType", "beat");
        map.put("lockName", "beat");
        map.put("lockId", lockId);
        // doAuthN (inherited) sends the event map for the current user id. The lambda receives the
        // backend response, and only then reads the tokens that enableAccess stored locally for
        // this site.
        doAuthN(LocalDb.getUid(), map, activity.getResources().getString(R.string.granting_access), true, false, jsonObject -> {
            LoggerImpl.getInstance().i(TAG, "Request access call is successful");

            // Check if beat lock is available on site
            BeatLockDeviceTokensData deviceResults = LocalDb.getBeatLockTokensData(RealmSafetyUtils.safeGetString(workOrderData, () -> workOrderData.getSiteAccessId(), "siteAccessId"));
            // A missing token record, a null list and an empty list all lead to the no-locks error
            // in the else branch.
            if (deviceResults != null && deviceResults.getTokens() != null && deviceResults.getTokens().size() > 0) {
                LoggerImpl.getInstance().i(TAG, "request access call is successful");

                // The first token whose serial number contains lockId wins, in list order. With
                // lockId "42", the serials "A-42" and "B-420" both match, and whichever comes
                // first is used. Operation 0 then requests an unlock.
                for (BeatLockDevice beatLockDevice : deviceResults.getTokens()) {
                    String beatDeviceId = beatLockDevice.getSerialNumber();
                    if (beatDeviceId.contains(lockId)) {
                        proceedWithOpeningLock(beatDeviceId, 0);
                        return;
                    }
                }

                // Reached only when the site has tokens but none of their serial numbers contains
                // lockId.
                showLoadingProgress(activity.getResources().getString(R.string.error_title), "BEAT Lock " + lockId + " is not associated with this site. Please contact support.");
                return;

            } else {
                LoggerImpl.getInstance().w(TAG, "BeatLock tokens does not exist");
                // Shown when enableAccess has not stored any tokens for this site access id, or
                // has stored an empty list.
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_beatlocks));
            }
        });
    }

    /**
     * Starts one discovery pass for serialDeviceId and connects to the first matching device. If a
     * connection is already held, it goes straight to unlock (operation 0) or lock (any other
     * value). requestAccess, the post-firmware rediscovery, standDown (with operation 1) and the
     * picker sheet all call it.
     */
    private void proceedWithOpeningLock(String serialDeviceId, int operation) {
        // Cleared so the discovery callback below accepts the next match. The callback sets it
        // true on the first match, so later advertisements in the same scan cannot start a second
        // connection.
        isConnectionStarted = false;

        // Reusing a held connection skips both the scan and the firmware check, because the
        // firmware check only runs inside connectToLockWithRetry.
        if (connectedLock != null) {
            if (operation == 0) {
                proceedWithUnlock(connectedLock);
            } else {
                proceedWithLock(connectedLock);
            }
            return;
        }
        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                ("Discovering the BEAT lock with name " + serialDeviceId).toUpperCase());
        // Clears any earlier discovery timer before the new Handler replaces it. Without this, an
        // old 30 s timer could fire during the new attempt and show a discovery error.
        if (lockDiscoveryHandler != null) {
            lockDiscoveryHandler.removeCallbacksAndMessages(null);
            lockDiscoveryHandler = null;
        }
        lockDiscoveryHandler = new Handler(Looper.getMainLooper());

        // If no matching device is found within 30 s, this runnable stops the SDK scan, resets the
        // match flag and shows the failure. A match removes it by clearing lockDiscoveryHandler
        // before connecting.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
                sdk.stopLockDiscovery();
                isConnectionStarted = false;
                showLoadingProgress(activity.getResources().getString(R.string.error_title),
                        ("Failed to discover the BEAT lock: " + serialDeviceId).toUpperCase());
            }
        };
        lockDiscoveryHandler.postDelayed(timeoutRunnable, NORMAL_OPERATION_TIMEOUT);

        // The SDK discovery runs as a foreground operation, so it needs a notification. The
        // notification's channel is registered first, and the notification is built on the UI
        // thread with the same channel id.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
                // Create notification for foreground service
                createNotificationChannel();
                // Build the notification
                Notification notification = new NotificationCompat.Builder(activity, "device_discovery_channel")
                        .setContentTitle("BEAT Lock Provisioning")
                        .setContentText("Searching for locking devices...")
                        .setSmallIcon(R.drawable.mast_logo)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();

                // The first lambda receives each device found. Only a device the user has an
                // access for can start a connection; unknown, claimable and offline-key devices
                // are only printed. The second lambda receives the MAC address of a device that
                // disappears. onSuccess and onFailure report whether scanning started, not whether
                // a device was found.
                sdk.startLockingDeviceDiscovery(
                        notification,
                        discoveredLockingDevice -> {
                            if (discoveredLockingDevice instanceof DiscoveredUnknownLockingDevice) {
                                System.out.println("An unknown locking device appeared " + discoveredLockingDevice);
                            }

                            if (discoveredLockingDevice instanceof DiscoveredClaimableLockingDevice) {
                                System.out.println("A claimable locking device appeared " + discoveredLockingDevice);
                            }

                            // The name is taken from the device's first access, at index 0 only.
                            // The isConnectionStarted check keeps a second advertisement from
                            // reconnecting once a match is being handled.
                            if (discoveredLockingDevice instanceof DiscoveredLockingDeviceWithAccess && !isConnectionStarted) {
                                if (((DiscoveredLockingDeviceWithAccess) discoveredLockingDevice).getAccesses().get(0).getLockingDeviceName() != null) {

                                    String serialName = ((DiscoveredLockingDeviceWithAccess) discoveredLockingDevice).getAccesses().get(0).getLockingDeviceName();
                                    // The match runs the other way from requestAccess: the
                                    // requested serial must contain the advertised name. For
                                    // example, serialDeviceId "BEAT-0042" matches an access named
                                    // "0042".
                                    if (serialDeviceId.contains(serialName)) {
                                        isConnectionStarted = true;
                                        //Clear the handler for scanning
                                        if (lockDiscoveryHandler != null) {
                                            lockDiscoveryHandler.removeCallbacksAndMessages(null);
                                            lockDiscoveryHandler = null;
                                        }

                                        // Connection logic when the matching device is found
                                        proceedWithConnectLock((DiscoveredLockingDeviceWithAccess) discoveredLockingDevice, operation);
                                    }
                                }
                            }

                            // Offline-key devices are logged but never connected to, so a lock
                            // visible only this way ends in the discovery timeout.
                            if (discoveredLockingDevice instanceof DiscoveredLockingDeviceWithOfflineKey) {
                                System.out.println("A locking device with offline key appeared " + discoveredLockingDevice);
                            }
                        },
                        macAddress -> {
                            // Handle device disappearance
                            System.out.println("A locking device disappeared: " + macAddress);
                        }
                ).onSuccess(unit -> {
                    System.out.println("Locking device discovery started successfully");
                }).onFailure(failureReason -> {
                    System.out.println("Failed to start locking device discovery because of " + failureReason);
                });
            }
        });
    }

    /**
     * Same scan as proceedWithOpeningLock, run after a failed firmware update. It never reuses
     * connectedLock, and on a match it connects with checkFirmware false, so the flow goes
     * straight to the operation and does not re-enter the firmware update.
     */
    private void discoverAndConnectDirectly(String serialDeviceId, int operation) {
        isConnectionStarted = false;

        showDebugToast("[BEAT][Firmware] discoverAndConnectDirectly (post-firmware-failure) started for lockName=" + serialDeviceId + ", lockOperation=" + operation);

        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                ("Firmware update failed, reconnecting to BEAT lock " + serialDeviceId).toUpperCase());

        // As in proceedWithOpeningLock, the old discovery timer is dropped before a fresh Handler
        // is created, so only this pass's 30 s timer is live.
        if (lockDiscoveryHandler != null) {
            lockDiscoveryHandler.removeCallbacksAndMessages(null);
            lockDiscoveryHandler = null;
        }
        lockDiscoveryHandler = new Handler(Looper.getMainLooper());

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
                // Timing out stops the scan and resets the match flag, so a later attempt starts
                // from a clean state.
                sdk.stopLockDiscovery();
                isConnectionStarted = false;
                showDebugToast("[BEAT][Firmware] Timed out (" + NORMAL_OPERATION_TIMEOUT + "ms) trying to rediscover " + serialDeviceId + " after firmware failure.");
                showLoadingProgress(activity.getResources().getString(R.string.error_title),
                        ("Failed to discover the BEAT lock: " + serialDeviceId).toUpperCase());
            }
        };
        lockDiscoveryHandler.postDelayed(timeoutRunnable, NORMAL_OPERATION_TIMEOUT);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
                // Create notification for foreground service
                createNotificationChannel();
                // Build the notification
                Notification notification = new NotificationCompat.Builder(activity, "device_discovery_channel")
                        .setContentTitle("BEAT Lock Provisioning")
                        .setContentText("Searching for locking devices...")
                        .setSmallIcon(R.drawable.mast_logo)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();

                sdk.startLockingDeviceDiscovery(
                        notification,
                        discoveredLockingDevice -> {
                            if (discoveredLockingDevice instanceof DiscoveredUnknownLockingDevice) {
                                System.out.println("An unknown locking device appeared " + discoveredLockingDevice);
                            }

                            if (discoveredLockingDevice instanceof DiscoveredClaimableLockingDevice) {
                                System.out.println("A claimable locking device appeared " + discoveredLockingDevice);
                            }

                            // Same guard and first-access name lookup as the normal discovery
                            // callback.
                            if (discoveredLockingDevice instanceof DiscoveredLockingDeviceWithAccess && !isConnectionStarted) {
                                if (((DiscoveredLockingDeviceWithAccess) discoveredLockingDevice).getAccesses().get(0).getLockingDeviceName() != null) {

                                    String serialName = ((DiscoveredLockingDeviceWithAccess) discoveredLockingDevice).getAccesses().get(0).getLockingDeviceName();
                                    if (serialDeviceId.contains(serialName)) {
                                        isConnectionStarted = true;
                                        //Clear the handler for scanning
                                        if (lockDiscoveryHandler != null) {
                                            lockDiscoveryHandler.removeCallbacksAndMessages(null);
                                            lockDiscoveryHandler = null;
                                        }

                                        // Connection logic when the matching device is found
                                        // This call will skip firmware check since we're already in skip mode
                                        showDebugToast("[BEAT][Firmware] Rediscovered " + serialDeviceId + " after firmware failure, reconnecting without firmware check.");
                                        // Passing false selects the three-argument overload with
                                        // the firmware check off. The two-argument overload would
                                        // run the check again and could fail the same way.
                                        proceedWithConnectLock((DiscoveredLockingDeviceWithAccess) discoveredLockingDevice, operation, false);
                                    }
                                }
                            }

                            if (discoveredLockingDevice instanceof DiscoveredLockingDeviceWithOfflineKey) {
                                System.out.println("A locking device with offline key appeared " + discoveredLockingDevice);
                            }
                        },
                        macAddress -> {
                            // Handle device disappearance
                            System.out.println("A locking device disappeared: " + macAddress);
                        }
                ).onSuccess(unit -> {
                    System.out.println("Locking device discovery started successfully (skip firmware mode)");
                }).onFailure(failureReason -> {
                    System.out.println("Failed to start locking device discovery because of " + failureReason);
                });
            }
        });
    }

    /**
     * Default overload, with the firmware check on. Every caller except discoverAndConnectDirectly
     * uses it.
     */
    private void proceedWithConnectLock(DiscoveredLockingDeviceWithAccess discoveredDeviceWithAccess, int operation) {
        proceedWithConnectLock(discoveredDeviceWithAccess, operation, true); // Default behavior: check firmware
    }

    /**
     * Resets connection state, arms the 30 s connect timeout, then makes the first attempt. The
     * one-element array lets the nested failure callback update the retry count, which a captured
     * local int could not do.
     */
    private void proceedWithConnectLock(DiscoveredLockingDeviceWithAccess discoveredDeviceWithAccess, int operation, boolean checkFirmware) {
        // Clearing connectedLock first means a stale device cannot reach the unlock or lock step
        // if this connection fails.
        connectedLock = null;
        isFirmwareUpdateInProgress = false;
        final int[] retryCount = {0}; // Track retry attempts

        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                ("Connecting to the BEAT lock ").toUpperCase());

        // The timeout covers all retries together, not each attempt, because
        // connectToLockWithRetry never re-arms it.
        setupTimeoutHandler(NORMAL_OPERATION_TIMEOUT);
        connectToLockWithRetry(discoveredDeviceWithAccess, operation, retryCount, checkFirmware);
    }

    /**
     * Replaces any pending connect timeout with a new one of the given length. It also clears the
     * post-firmware reboot wait, so calling it during that 60 s wait cancels the scheduled
     * rediscovery.
     */
    private void setupTimeoutHandler(long timeout) {
        // An existing handler is reused and only its pending callbacks are dropped. The handler is
        // created only when the field is null, for example after a successful connection has
        // nulled it.
        if (lockConnectHandler != null) {
            lockConnectHandler.removeCallbacksAndMessages(null);
        } else {
            lockConnectHandler = new Handler(Looper.getMainLooper());
        }

        // Also clear reboot wait handler if it exists
        if (rebootWaitHandler != null) {
            rebootWaitHandler.removeCallbacksAndMessages(null);
        }

        // Built anew on each call, and it also replaces the shared timeoutRunnable field used by
        // removeCallbacks in proceedWithUnlock and proceedWithLock.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
                sdk.stopLockDiscovery();
                isConnectionStarted = false;
                // The flag is read when the timer fires, not when it is armed, so the message
                // reflects the state at expiry.
                String message = isFirmwareUpdateInProgress ?
                        "Firmware update timed out. Please try again." :
                        "Failed to connect to the BEAT lock. Please try again.";
                showLoadingProgress(activity.getResources().getString(R.string.error_title),
                        message.toUpperCase());
            }
        };

        lockConnectHandler.postDelayed(timeoutRunnable, timeout);
    }

    /**
     * Each call makes one SDK connection attempt. A failure calls this method again with the same
     * array until retryCount[0] reaches 3, which allows the first attempt plus three retries, four
     * in total, all under the one timeout armed by proceedWithConnectLock.
     */
    private void connectToLockWithRetry(DiscoveredLockingDeviceWithAccess discoveredLockingDevice,
                                        int operation,
                                        int[] retryCount,
                                        boolean checkFirmware) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();

                sdk.connectToLockingDevice(
                        discoveredLockingDevice, connectionResult -> {
                            // The connection result has three outcomes: connected, disconnected
                            // during connecting, and connection failure. Only the connected branch
                            // moves the flow forward.
                            connectionResult.onConnected(connectedLockingDevice -> {

                                        // Reset the timeout handler after a successful connection
                                        if (lockConnectHandler != null) {
                                            lockConnectHandler.removeCallbacksAndMessages(null);
                                            lockConnectHandler = null;
                                        }

                                        // Only a device with access continues. Offline-key and
                                        // claimable connections are logged and then nothing else
                                        // happens, because the timeout was already cleared just
                                        // above.
                                        if (connectedLockingDevice instanceof ConnectedLockingDeviceWithAccess) {
                                            System.out.println("Connected to locking device with access");

                                            // Add delay before fetching properties
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    connectedLock = (ConnectedLockingDeviceWithAccess) connectedLockingDevice;

                                                    if (checkFirmware && operation == 0) { // Only check firmware for unlock operations
                                                        checkAndUpdateForFirmwareUpdate(connectedLock, operation);
                                                    } else if (operation == 0) {
                                                        proceedWithUnlock(connectedLock);
                                                    } else {
                                                        proceedWithLock(connectedLock);
                                                    }
                                                }
                                            }, 4000);
                                        }

                                        if (connectedLockingDevice instanceof ConnectedLockingDeviceWithOfflineKey) {
                                            System.out.println("Connected to locking device with offline keys");
                                        }

                                        if (connectedLockingDevice instanceof ConnectedClaimableLockingDevice) {
                                            System.out.println("Connected to claimable locking device");
                                        }
                                    }
                            ).onDisconnected(unit -> {
                                System.out.println("Locking device disconnected during connecting");
                                // A drop during connecting clears the reference, so later steps do
                                // not act on a disconnected device.
                                connectedLock = null;
                            }).onConnectionFailure(failureReason -> {
                                System.out.println("Locking device connection failed because of " + failureReason);

                                // Retry connection if failure occurs
                                int currentRetry = retryCount[0];
                                // For example, failures at counts 0, 1 and 2 retry and are shown
                                // as attempts 1 to 3. The fourth failure, with count 3, stops and
                                // shows the error. Each retry starts at once, with no delay
                                // between attempts.
                                if (currentRetry < 3) {
                                    retryCount[0]++;
                                    System.out.println("Retrying connection... Attempt: " + retryCount[0]);
                                    showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                                            ("Locking device connection failed because of " + failureReason
                                                    + "\n\nRetrying connection... Attempt: " + retryCount[0]).toUpperCase());
                                    connectToLockWithRetry(discoveredLockingDevice, operation, retryCount, checkFirmware);
                                } else {
                                    // Reset the timeout if maximum retries reached
                                    if (lockConnectHandler != null) {
                                        lockConnectHandler.removeCallbacksAndMessages(null);
                                        lockConnectHandler = null;
                                    }
                                    showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                            ("Failed to connect to the BEAT lock after 3 attempts. Please ensure that all previously paired devices have been removed and try again.").toUpperCase());
                                }
                            });
                        }
                );
            }
        });
    }

    /**
     * Gives the name used to find the device again after a firmware update: the first access's
     * device name when there is one, otherwise lockId. proceedWithOpeningLock tests
     * serialDeviceId.contains(name), so passing the device's own name matches that same device.
     */
    private String getLockNameFromConnectedDevice(ConnectedLockingDeviceWithAccess connectedDevice) {
        if (connectedDevice != null && connectedDevice.getAccesses() != null && !connectedDevice.getAccesses().isEmpty()) {
            if (connectedDevice.getAccesses().get(0).getLockingDeviceName() != null) {
                return connectedDevice.getAccesses().get(0).getLockingDeviceName();
            }
        }
        // Fallback to lockId
        return lockId;
    }

    /**
     * Runs only for unlocks with checkFirmware true. It sets the firmware flag before arming the
     * 250 s timeout, so that a timeout shows the firmware message. FirmwareUpdateHandler then
     * reports progress and finishes through onSuccess, onUpToDate or onFailure.
     */
    private void checkAndUpdateForFirmwareUpdate(ConnectedLockingDeviceWithAccess connectedDevice, int operation) {
        isFirmwareUpdateInProgress = true;
        setupTimeoutHandler(FIRMWARE_UPDATE_TIMEOUT);

        showDebugToast("[BEAT][Firmware] checkAndUpdateForFirmwareUpdate called. lockId=" + lockId + ", lockOperation=" + operation);

        firmwareHandler.performFirmwareUpdate(connectedDevice, new FirmwareUpdateHandler.FirmwareUpdateCallback() {
            @Override
            public void onProgress(FirmwareUpdateHandler.UpdateProgress progress) {
                showDebugToast("[BEAT][Firmware] onProgress: " + progress);
                // Each known stage only changes the dialog text. A stage not listed here leaves
                // the previous text in place.
                switch (progress) {
                    case NETWORK_CHECK:
                        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                                "Checking for internet connection...".toUpperCase());
                        break;
                    case CHECKING_FOR_UPDATES:
                        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                                "Checking for firmware updates...".toUpperCase());
                        break;
                    case DOWNLOADING:
                        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                                "Downloading firmware...".toUpperCase());
                        break;
                    case UPDATING:
                        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                                "Updating device firmware...".toUpperCase());
                        break;
                    case UPDATE_COMPLETE:
                        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                                "Firmware update complete!".toUpperCase());
                        break;
                }
            }

            // The new firmware takes effect after a restart. This callback therefore drops all
            // timers and the connection, shows a waiting message, and after 60 s calls
            // proceedWithOpeningLock again. That call goes through the default overload, so the
            // firmware check runs again on the reconnected device.
            @Override
            public void onSuccess(String newFirmwareVersion) {
                showDebugToast("[BEAT][Firmware] onSuccess. newFirmwareVersion=" + newFirmwareVersion);
                // Clean up all existing handlers
                if (lockConnectHandler != null) {
                    lockConnectHandler.removeCallbacksAndMessages(null);
                    lockConnectHandler = null;
                }
                if (lockDiscoveryHandler != null) {
                    lockDiscoveryHandler.removeCallbacksAndMessages(null);
                    lockDiscoveryHandler = null;
                }

                // Both flags are reset before the rediscovery, so the next discovery callback
                // accepts a match and a later timeout shows the connection text.
                isFirmwareUpdateInProgress = false;
                isConnectionStarted = false;

                // Get the lock name for rediscovery
                String connectedDeviceName = getLockNameFromConnectedDevice(connectedDevice);

                // Disconnect from the device
                proceedWithLockDisconnect(connectedDevice);
                // Cleared at once rather than waiting for the asynchronous disconnect callback.
                // Otherwise proceedWithOpeningLock could reuse the device that is being dropped.
                connectedLock = null;

                showLoadingProgress(activity.getResources().getString(R.string.loading_title), "FIRMWARE UPDATE COMPLETE, WAITING FOR DEVICE REBOOT...");

                // Clear any existing reboot handler
                if (rebootWaitHandler != null) {
                    rebootWaitHandler.removeCallbacksAndMessages(null);
                }
                // Kept in a field so that setupTimeoutHandler and the unlock outcomes can cancel
                // the pending rediscovery.
                rebootWaitHandler = new Handler(Looper.getMainLooper());

                // Wait for reboot before rediscovering
                rebootWaitHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rediscover the lock to reconnect
                        proceedWithOpeningLock(connectedDeviceName, operation);
                    }
                }, REBOOT_WAIT_TIMEOUT);
            }

            // Replaces the 250 s firmware timeout with a 30 s one and continues with the original
            // operation on the same connection, which connectedLock still holds.
            @Override
            public void onUpToDate() {
                showDebugToast("[BEAT][Firmware] onUpToDate. Device firmware is already up-to-date, proceeding with " + (operation == 0 ? "unlock" : "lock") + ".");
                isFirmwareUpdateInProgress = false;
                setupTimeoutHandler(NORMAL_OPERATION_TIMEOUT);

                // Proceed with original operation
                if (operation == 0) {
                    proceedWithUnlock(connectedDevice);
                } else {
                    proceedWithLock(connectedDevice);
                }
            }

            // The unlock is not abandoned on failure. Timers and the connection are dropped and
            // scanning is stopped, then after 3000 ms discoverAndConnectDirectly reconnects with
            // the firmware check off. The 3 s post goes through an untracked Handler, so nothing
            // here cancels it.
            @Override
            public void onFailure(String error) {
                showDebugToast("[BEAT][Firmware] onFailure. errorMessage=" + error);
                showLoadingProgress(activity.getResources().getString(R.string.loading_title), "FIRMWARE UPDATE FAILED, PROCEEDING WITH UNLOCK...");

                // Clean up all handlers
                if (lockConnectHandler != null) {
                    lockConnectHandler.removeCallbacksAndMessages(null);
                    lockConnectHandler = null;
                }
                if (lockDiscoveryHandler != null) {
                    lockDiscoveryHandler.removeCallbacksAndMessages(null);
                    lockDiscoveryHandler = null;
                }

                // Both flags are reset so the new discovery accepts a match and a later timeout
                // shows the connection text.
                isFirmwareUpdateInProgress = false;
                isConnectionStarted = false;

                // Get the lock name for rediscovery
                String connectedDeviceName = getLockNameFromConnectedDevice(connectedDevice);

                // Disconnect from the device
                proceedWithLockDisconnect(connectedDevice);
                connectedLock = null;

                // Stop any ongoing discovery
                SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
                // The scan is stopped explicitly before the fresh discovery starts.
                sdk.stopLockDiscovery();

                showDebugToast("[BEAT][Firmware] Restarting discovery in 3s to reconnect to " + connectedDeviceName + " and proceed without firmware check (reason: " + error + ")");

                // Start fresh discovery to reconnect without firmware check
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        discoverAndConnectDirectly(connectedDeviceName, operation);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Arms a 30 s timeout, then asks the SDK to unlock. On success it records "opened", reports
     * lockOperated(true, ...), clears timers and scanning, shows the lock details, and disconnects
     * 4000 ms later. On failure it shows the reason and the SDK diagnostics id, and disconnects at
     * once. A device that is not an OperableLockingDevice gets no SDK call, and the timeout
     * reports the failure.
     */
    private void proceedWithUnlock(ConnectedLockingDevice connectedLockingDevice) {
        // Remove the pending timeout before starting a new one
        if (lockConnectHandler != null) {
            // setupTimeoutHandler, called next, already clears every callback on
            // lockConnectHandler. This narrower removal only covers the runnable that
            // timeoutRunnable holds right now.
            lockConnectHandler.removeCallbacks(timeoutRunnable);
        }

        setupTimeoutHandler(NORMAL_OPERATION_TIMEOUT);

        // Show loading progress before starting the unlocking process
        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                ("Unlocking to the BEAT lock").toUpperCase());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();

                // Battery level and firmware and hardware versions are captured here, before the
                // unlock, and appended to the success message.
                String batteryLevel = connectedLock.getBatteryLevel();
                String firmwareVersion = connectedLock.getFirmwareVersion().getSemanticVersion();
                String hardwareVersion = connectedLock.getHardwareVersion().getVersion();
                connectedLock.getLockingDeviceId().toString();

                // The unlock is sent only for devices that accept operations.
                if (connectedLockingDevice instanceof OperableLockingDevice) {
                    sdk.unlock(
                            (OperableLockingDevice) connectedLockingDevice, unlockingResult -> {
                                unlockingResult.onUnlocked(unit -> {
                                    // Close loading progress and update UI on the main thread when unlocked
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // UI success logic
                                            LocalDb.updateLockStatus(workOrderData, "beat", lockId, "opened");
                                            LocalDb.updateLockPhysicalStatus(workOrderData, "beat", "opened", lockId);
                                            lockOperated(true, "beat", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId);
                                            isConnectionStarted = false;
                                            // Both the connect timeout and any reboot wait are
                                            // cancelled, so neither can replace the success
                                            // dialog.
                                            if (lockConnectHandler != null)
                                                lockConnectHandler.removeCallbacksAndMessages(null);
                                            if (rebootWaitHandler != null) {
                                                rebootWaitHandler.removeCallbacksAndMessages(null);
                                            }
                                            sdk.stopLockDiscovery();
                                            // Button states follow the new "opened" status before
                                            // the success dialog is shown.
                                            refreshButtonStates("opened", "beat");
                                            // Prepare the success message with lock details
                                            String msg = activity.getResources().getString(R.string.cliq_access_granted);
                                            msg += "\n\nBEAT lock Details:";
                                            msg += "\nFirmware Version: " + firmwareVersion;
                                            msg += "\nHardware Version: " + hardwareVersion;
                                            msg += "\nBattery Level: " + batteryLevel;

                                            // Display success message in loading dialog
                                            showLoadingProgress(activity.getResources().getString(R.string.success_title), msg);

                                            // Handle additional UI actions like logging or redirection
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Two seconds after success, contractor users have
                                                    // the dialog closed and are handed to another
                                                    // application with the REFRESH_SARS action. Other
                                                    // users keep the success dialog.
                                                    if (Utility.isBrivevikContractor()) {
                                                        hideLoadingProgress();
                                                        Utility.openVAMSApplication(activity, "REFRESH_SARS");
                                                    }
                                                }
                                            }, 2000);

                                            // Disconnect the lock after a delay
                                            new Handler(activity.getMainLooper()).postDelayed(() -> {
                                                // The disconnect waits 4000 ms after the success is
                                                // shown. proceedWithLockDisconnect clears
                                                // connectedLock once the SDK reports the result.
                                                proceedWithLockDisconnect(connectedLockingDevice);
                                            }, 4000);
                                        }
                                    });
                                }).onFailure(failureReason -> {
                                    // Handle unlock failure events
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.out.println("Locking device unlocking failed because of " + failureReason);
                                            // The SDK diagnostics id is added to the failure
                                            // message next to the reason.
                                            String diagnosticsId = AlrariaMobileSdk.INSTANCE.instance().getDiagnosticsId().toString();
                                            // Show loading progress dialog with error message
                                            showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                                    "Failed to unlock, Please try again.\nReason: " + failureReason + "\nDiagnosticsId " + diagnosticsId);

                                            // Reset connection state and stop discovery after the failure
                                            isConnectionStarted = false;
                                            sdk.stopLockDiscovery();

                                            // Timers are cleared before the disconnect, so the 30
                                            // s timeout cannot overwrite the failure message.
                                            if (lockConnectHandler != null)
                                                lockConnectHandler.removeCallbacksAndMessages(null);
                                            if (rebootWaitHandler != null) {
                                                rebootWaitHandler.removeCallbacksAndMessages(null);
                                            }

                                            // Disconnect from the device after failure
                                            proceedWithLockDisconnect(connectedLockingDevice);
                                        }
                                    });
                                });
                            }
                    );
                }
            }
        });
    }

    /**
     * Lock counterpart of proceedWithUnlock, reached from the stand-down path. The SDK lock call
     * is made on the calling thread rather than through runOnUiThread, and the failure branch runs
     * in the SDK callback without switching threads. On success it records "completed", reports
     * lockOperated(false, ...), and 2 s later calls proceedWithStandown, so the backend stand-down
     * follows the physical lock.
     */
    private void proceedWithLock(ConnectedLockingDevice connectedLockingDevice) {
        // Clean up state handlers
        if (lockConnectHandler != null) {
            lockConnectHandler.removeCallbacks(timeoutRunnable);
        }

        setupTimeoutHandler(NORMAL_OPERATION_TIMEOUT);

        // Update UI to indicate locking process has started
        showLoadingProgress(activity.getResources().getString(R.string.loading_title),
                ("Locking the BEAT lock").toUpperCase());

        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
        connectedLock.getLockingDeviceId().toString();
        // Non-operable devices get no lock call, and the 30 s timeout armed above reports the
        // failure.
        if (connectedLockingDevice instanceof OperableLockingDevice) {

            sdk.lock(
                    (OperableLockingDevice) connectedLockingDevice,
                    lockingResult -> {
                        lockingResult.onLocked(unit -> {
                                    System.out.println("Locking device has been locked");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Update UI based on the lock status
                                            LocalDb.updateLockStatus(workOrderData, "beat", lockId, "completed");
                                            LocalDb.updateLockPhysicalStatus(workOrderData, "beat", "completed", lockId);
                                            lockOperated(false, "beat", workOrderData.getSiteAccessId(), LocalDb.getUid(), lockId);

                                            sdk.stopLockDiscovery();

                                            // The backend stand-down goes out 2 s after the local
                                            // update. The disconnect waits 20 s, and before it all
                                            // of the app's notifications are cancelled, including
                                            // the discovery one.
                                            new Handler(Looper.getMainLooper()).postDelayed(() -> proceedWithStandown(), 2000);

                                            if (lockConnectHandler != null)
                                                lockConnectHandler.removeCallbacksAndMessages(null);

                                            // Disconnect after a delay
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    removeDiscoveryNotification();
                                                    proceedWithLockDisconnect(connectedLockingDevice);
                                                }
                                            }, 20000);
                                        }
                                    });
                                    // Reset inside the SDK callback, before the posted UI work
                                    // runs.
                                    isConnectionStarted = false;
                                    LoggerImpl.getInstance().i(TAG, "Current lock status is LOCKED");
                                }
                        ).onFailure(failureReason -> {
                            System.out.println("Locking device locking failed because of " + failureReason);
                            // Timers are cleared first, so the timeout cannot overwrite the
                            // failure dialog. The message asks the user to check that the lock is
                            // closed.
                            if (lockConnectHandler != null)
                                lockConnectHandler.removeCallbacksAndMessages(null);
                            if (rebootWaitHandler != null) {
                                rebootWaitHandler.removeCallbacksAndMessages(null);
                            }

                            String diagnosticsId = AlrariaMobileSdk.INSTANCE.instance().getDiagnosticsId().toString();
                            showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                    "Locking failed. Please ensure the BEAT lock is properly locked and try again.\n\nReason: " + failureReason + "\n\nDiagnosticsId " + diagnosticsId);

                            isConnectionStarted = false;
                            sdk.stopLockDiscovery();
                            proceedWithLockDisconnect(connectedLockingDevice);
                        });
                    }
            );
        }
    }

    /**
     * Ends a connection and accepts null. connectedLock is cleared whether the SDK reports success
     * or failure, so the next proceedWithOpeningLock scans again instead of reusing the device.
     * The clearing happens asynchronously, so callers that need the field empty at once also set
     * it to null themselves.
     */
    private void proceedWithLockDisconnect(ConnectedLockingDevice connectedLockingDevice) {
        if (connectedLockingDevice == null) {
            return; // No device was connected, nothing to disconnect
        }

        // Proceed with disconnecting the lock
        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();

        // Start disconnection process
        sdk.disconnectFromLockingDevice(
                connectedLockingDevice,
                disconnectionResult -> {
                    disconnectionResult.onDisconnected(unit -> {
                        System.out.println("Locking device disconnected");
                        connectedLock = null;  // Reset the reference after successful disconnection
                    }).onFailure(failureReason -> {
                        connectedLock = null;  // Reset even on failure
                        System.out.println("Locking device disconnection failed because of " + failureReason);
                    });
                }
        );
    }

    /**
     * Lock (stand-down) entry point. After the same guards as requestAccess it takes one of three
     * paths. With no token data, or with every token stood down, it finishes locally. When no beat
     * lock is physically open, it sends the backend stand-down at once. Otherwise it reconnects
     * and locks the device, and proceedWithLock sends the stand-down afterwards.
     */
    @Override
    public void standDown() {
        siteAccessRequestId = RealmSafetyUtils.safeGetString(workOrderData, () -> workOrderData.getSiteAccessId(), "siteAccessId");
        // Recreated as in requestAccess. The lock path below never reaches the firmware check,
        // which runs only for operation 0.
        firmwareHandler = new FirmwareUpdateHandler(activity);
        LoggerImpl.getInstance().i(TAG, "Inside requestAccess");
        if (HomeActivity.networkActivityInProgress) {
            LoggerImpl.getInstance().w(TAG, "Network activity is in progress, so returning from request access");
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so not going for the new one");
            return;
        }

        if (!Utility.isGivenDatePassed(Utility.convertUTCDateToLocal(workOrderData.getDetailedFields().getTruesaStartDateTime()))) {
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.open_lock_before_start));
            return;
        }
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }
        if (!Utility.isBluetoothEnabled()) {
            LoggerImpl.getInstance().w(TAG, "Bluetooth setting is turned off so returning from request access");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_bluetooth_off));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                showLoadingProgress(activity.getResources().getString(R.string.error_title),
                        activity.getResources().getString(R.string.error_bluetooth_permission_missing));
                return;
            }
        }

        // Check if beatlock is available on site
        BeatLockDeviceTokensData deviceResults = LocalDb.getBeatLockTokensData(RealmSafetyUtils.safeGetString(workOrderData, () -> workOrderData.getSiteAccessId(), "siteAccessId"));
        // A null record short-circuits, so isAllLocksStoodDown never receives null. A record with
        // a null token list does not count as all stood down and falls through. An empty list
        // counts as all stood down and finishes here.
        if (deviceResults == null || isAllLocksStoodDown(deviceResults)) {
            LoggerImpl.getInstance().i(TAG, "Stand-down call is successful");
            // Show Loading Bar and update button state
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.global_stand_down_completed));
                    // Only the workflow status becomes "completed" in this branch. No backend call
                    // is made, and the physical status is left as it was.
                    LocalDb.updateLockStatus(workOrderData, "beat", lockId, "completed");
                    LoggerImpl.getInstance().i(TAG, "Stand-down call is successful");

                    // When a connection is still held, the plain completion dialog shown just
                    // above is replaced with one that also carries battery and version details.
                    if (connectedLock != null) {
                        String batteryLevel = connectedLock.getBatteryLevel();
                        String firmwareVersion = connectedLock.getFirmwareVersion().getSemanticVersion();
                        String hardwareVersion = connectedLock.getHardwareVersion().getVersion();

                        // Create a detailed success message
                        String successMessage = activity.getResources().getString(R.string.stand_down_completed);
                        successMessage += "\n\nBEAT lock Details:";
                        successMessage += "\nFirmware Version: " + firmwareVersion;
                        successMessage += "\nHardware Version: " + hardwareVersion;
                        successMessage += "\nBattery Level: " + batteryLevel;

                        // Display the detailed success message
                        showLoadingProgress(activity.getResources().getString(R.string.success_title), successMessage);
                    }
                    refreshButtonStates("completed", "beat");
                }
            });
            return;
        }

        // If no beat lock is physically open there is nothing to lock, so the stand-down goes
        // straight to the backend on the UI thread.
        if (!Utility.physicalStatusOfAnyLockTypesOpened(workOrderData, "beat")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    proceedWithStandown();
                }
            });
            return;
        }
        if (deviceResults.getTokens() != null && deviceResults.getTokens().size() > 0) {
            // The held connection is dropped and the field nulled at once. The asynchronous
            // disconnect would clear it too late, and proceedWithOpeningLock would otherwise reuse
            // the old connection instead of scanning.
            if (connectedLock != null) {
                proceedWithLockDisconnect(connectedLock);
                connectedLock = null;
            }

            for (BeatLockDevice beatLockDevice : deviceResults.getTokens()) {
                String beatDeviceId = beatLockDevice.getSerialNumber();
                if (beatDeviceId.contains(lockId)) {
                    // Operation 1 sends the discovered device to proceedWithLock, and the firmware
                    // check is skipped.
                    proceedWithOpeningLock(beatDeviceId, 1);
                    return;
                }
            }

            showLoadingProgress(activity.getResources().getString(R.string.error_title), "BEAT Lock " + lockId + " is not associated with this site. Please contact support.");
            return;

        } else {
            // Reached when the token record exists but its list is null or empty.
            LoggerImpl.getInstance().w(TAG, "Error while calling Stand-down call, Beat does not exist in the site!");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_beatlocks));
        }

    }

    /**
     * Sends the stand-down event, then marks the lock "completed" and refreshes buttons on the UI
     * thread. It is reached either from standDown directly or 2 s after a successful physical
     * lock, and it sends the siteAccessRequestId field stored by standDown or requestAccess. The
     * trailing false is an extra doAuthN argument that the other calls here do not pass.
     */
    private void proceedWithStandown() {
        Map<String, Object> map = new Hashtable<>();
        map.put("eventName", "stand-down");
        map.put("siteAccessRequestId", siteAccessRequestId);
        map.put("lockType", "beat");
        map.put("lockId", lockId);
        map.put("lockName", "WorkOrderOptions.BEATLOCK");
        doAuthN(LocalDb.getUid(), map, activity.getResources().getString(R.string.stand_down_in_process), true, false, jsonObject -> {
            LoggerImpl.getInstance().i(TAG, "Request: stand-down");
            LoggerImpl.getInstance().i(TAG, "LockType: beat");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocalDb.updateLockStatus(workOrderData, "beat", lockId, "completed");
                    refreshButtonStates("completed", "beat");

                    // After a physical lock the disconnect waits 20 s but this call starts after 2
                    // s, so connectedLock is still held if the backend replies within the
                    // remaining time, and the details message is shown.
                    if (connectedLock != null) {
                        String batteryLevel = connectedLock.getBatteryLevel();
                        String firmwareVersion = connectedLock.getFirmwareVersion().getSemanticVersion();
                        String hardwareVersion = connectedLock.getHardwareVersion().getVersion();

                        String successMsg = activity.getResources().getString(R.string.stand_down_completed);
                        successMsg += "\n\nBEAT lock Details:";
                        successMsg += "\nFirmware Version: " + firmwareVersion;
                        successMsg += "\nHardware Version: " + hardwareVersion;
                        successMsg += "\nBattery Level: " + batteryLevel;

                        showLoadingProgress(activity.getResources().getString(R.string.success_title), successMsg);
                    } else {
                        showLoadingProgress(activity.getResources().getString(R.string.success_title), activity.getResources().getString(R.string.stand_down_completed));
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same contractor handoff as after an unlock: after 2 s the dialog is
                            // hidden and the other application is opened with REFRESH_SARS.
                            if (Utility.isBrivevikContractor()) {
                                hideLoadingProgress();
                                Utility.openVAMSApplication(activity, "REFRESH_SARS");
                            }
                        }
                    }, 2000);
                }
            });
        }, false);
    }

    /**
     * Entry point for enabling access. After its guards it asks the SDK whether this phone is
     * activated in at least one system. Only then does it turn on diagnostics consent and continue
     * to proceedWithEnableAccess; otherwise it shows the not-activated error. It does not check
     * Bluetooth, permissions or the start time, as requestAccess does.
     */
    @Override
    public void enableAccess() {

        LoggerImpl.getInstance().i(TAG, "Inside enableAccess");
        AnalyticsHelper.logButtonClickEvent("Enable Access", "BeatLock");
        showDebugToast("[BEAT][EnableAccess] enableAccess() called for lockId=" + lockId);

        if (HomeActivity.networkActivityInProgress) {
            showDebugToast("[BEAT][EnableAccess] Aborting: networkActivityInProgress=true");
            return;
        }
        if (isActivityInProgress()) {
            LoggerImpl.getInstance().w(TAG, "Activity already in progress so not going for the new one");
            showDebugToast("[BEAT][EnableAccess] Aborting: another activity already in progress");
            return;
        }

        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from enable access");
            showDebugToast("[BEAT][EnableAccess] Aborting: location is disabled");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_location_off));
            return;
        }

        // beatSdkInitialized is a static flag on the application class. It is checked before the
        // SDK instance is first fetched in this method.
        if (!BrivevikApplication.beatSdkInitialized) {
            LoggerImpl.getInstance().w(TAG, "Beat SDK not initialized yet, cannot enable access");
            showDebugToast("[BEAT][EnableAccess] Aborting: Beat SDK not initialized yet");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Beat SDK not initialized. Please try again.");
            return;
        }

        // Check if device has activation
        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();
        showDebugToast("[BEAT][EnableAccess] Calling sdk.hasOperatingDeviceActivations");

        // The answer arrives through a callback, so the rest of enabling access runs later.
        sdk.hasOperatingDeviceActivations(result -> {
            showDebugToast("[BEAT][EnableAccess] hasOperatingDeviceActivations result=" + result);
            if (result) {
                System.out.println("Operating device is activated into at least one system");
                AlrariaMobileSdk.INSTANCE.instance().setDiagnosticsConsent(true);
                proceedWithEnableAccess();
            } else {
                showDebugToast("[BEAT][EnableAccess] Device not activated. Showing beat_operating_device_is_not_activated error.");
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.beat_operating_device_is_not_activated));
            }
        });
    }

    /**
     * Like the check in enableAccess, it shows the error dialog itself. A false result only tells
     * the caller to stop.
     */
    private boolean isBeatSdkInitialized() {
        if (!BrivevikApplication.beatSdkInitialized) {
            LoggerImpl.getInstance().w(TAG, "Beat SDK not initialized yet");
            showLoadingProgress(activity.getResources().getString(R.string.error_title), "Beat SDK not initialized. Please try again.");
            return false;
        }
        return true;
    }

    /**
     * Sends enable-access, stores the returned tokens and marks the status "enabled". It then uses
     * refreshAccessesWithRetry to confirm that the SDK has picked up the new access. The SDK flag
     * is checked again on entry here.
     */
    private void proceedWithEnableAccess() {
        if (!isBeatSdkInitialized()) {
            return;
        }

        Map<String, Object> map = new Hashtable<>();
        map.put("eventName", "enable-access");
        // This local variable shadows the field, so enable-access does not change the
        // siteAccessRequestId that a later stand-down sends.
        String siteAccessRequestId = RealmSafetyUtils.safeGetString(workOrderData, () -> workOrderData.getSiteAccessId(), "siteAccessId");
        map.put("siteAccessRequestId", siteAccessRequestId);
        map.put("lockType", "beat");
        map.put("lockId", lockId);

        showDebugToast("[BEAT][EnableAccess] Calling backend enable-access for siteAccessRequestId=" + siteAccessRequestId + ", lockId=" + lockId);

        doAuthN(LocalDb.getUid(), map, activity.getResources().getString(R.string.enabling_access), false, false, jsonObject -> {
            LoggerImpl.getInstance().i(TAG, "Request: enabled-access");
            LoggerImpl.getInstance().i(TAG, "LockType: beat");
            // A response without a "data" array gets the generic error dialog. An empty array gets
            // the no-locks error below instead.
            if (jsonObject != null && jsonObject.optJSONArray("data") != null) {
                LoggerImpl.getInstance().i(TAG, "Request: enabled-access");
                LoggerImpl.getInstance().i(TAG, "LockType: beat");
                JSONArray beatLockTokens = jsonObject.optJSONArray("data");
                System.out.println("BEAT DEBUG: Raw beatLockTokens JSON=" + beatLockTokens.toString());
                int tokenCount = beatLockTokens != null ? beatLockTokens.length() : 0;
                showDebugToast("[BEAT][EnableAccess] enable-access backend response received. tokenCount=" + tokenCount);
                if (beatLockTokens == null || beatLockTokens.length() == 0) {
                    LoggerImpl.getInstance().i(TAG, "Beatlock does not exist in the site!");
                    showDebugToast("[BEAT][EnableAccess] No BEAT lock tokens returned for this site. Aborting.");
                    showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.error_no_beatlocks));
                    return;
                }

                // The parsed tokens are stored under the site access id, which is the key that
                // requestAccess and standDown later read back.
                List<BeatLockDevice> serializedTokens = serializeBeatLockTokens(beatLockTokens);
                LocalDb.updateBeatlockTokens(RealmSafetyUtils.safeGetString(workOrderData, () -> workOrderData.getSiteAccessId(), "siteAccessId"), serializedTokens);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The status becomes "enabled" before the SDK has confirmed the access.
                        // refreshAccessesWithRetry decides whether the user sees success or an
                        // error.
                        LocalDb.updateLockStatus(workOrderData, "beat", lockId, "enabled");
                        LoggerImpl.getInstance().i(TAG, "BEAT lock Access is enabled");

                        // Check if team check-in is required for Brivevik contractor users
                        final String siteAccessIdStr = workOrderData.getSiteAccessId();
                        // Computed once here and passed unchanged through every retry.
                        boolean shouldShowCheckIn = LocalDb.shouldShowTeamCheckInForSite(siteAccessIdStr);

                        SdkCore sdk = AlrariaMobileSdk.INSTANCE.instance();

                        String diagnosticsId = AlrariaMobileSdk.INSTANCE.instance().getDiagnosticsId().toString();
                        System.out.println("diagnosticsId " + diagnosticsId);

                        showDebugToast("[BEAT][EnableAccess] Permission granted on backend. Starting refreshAccesses (with retry) to pick up the new access.");
                        refreshAccessesWithRetry(sdk, siteAccessIdStr, shouldShowCheckIn, 0);
                    }
                });
            } else {
                LoggerImpl.getInstance().w(TAG, "Error enabling the access.");
                showLoadingProgress(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.unknownError_msg1));
            }
        });
    }

    /**
     * attempt counts from 0. A success with zero or null accesses is treated like a failure. Both
     * retry after 1500 ms while attempt is below 3, so with no accesses ever returned the calls
     * run at attempts 0 to 3 and the fourth shows the error, after about 4.5 s of delays.
     */
    private void refreshAccessesWithRetry(final SdkCore sdk,
                                          final String siteAccessIdStr,
                                          final boolean shouldShowCheckIn,
                                          final int attempt) {
        showDebugToast("[BEAT][EnableAccess] refreshAccesses attempt " + (attempt + 1) + " of " + (MAX_REFRESH_ACCESSES_RETRIES + 1));

        sdk.refreshAccesses(
                accessResult -> accessResult.onSuccess(accesses -> {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Null accesses count as 0, so one branch handles both cases.
                            int count = accesses != null ? accesses.getAccesses().size() : 0;
                            showDebugToast("[BEAT][EnableAccess] refreshAccesses onSuccess (attempt " + (attempt + 1) + "). accessCount=" + count);
                            if (accesses == null || count <= 0) {
                                if (attempt < MAX_REFRESH_ACCESSES_RETRIES) {
                                    showDebugToast("[BEAT][EnableAccess] Zero accesses on attempt " + (attempt + 1) + ". Retrying in " + REFRESH_ACCESSES_RETRY_DELAY_MS + "ms.");
                                    // Retries are posted on a main-looper Handler, so each later
                                    // attempt starts on the main thread.
                                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                                            refreshAccessesWithRetry(sdk, siteAccessIdStr, shouldShowCheckIn, attempt + 1),
                                            REFRESH_ACCESSES_RETRY_DELAY_MS);
                                } else {
                                    showDebugToast("[BEAT][EnableAccess] Zero accesses after " + (attempt + 1) + " attempts. Showing failure dialog.");
                                    showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                            "Failed to get the valid BEAT access for this site.\n\n" +
                                                    "Please try again. If issue persist please contact support team.");
                                }
                            } else {
                                // Show contractor app and logo if the current user is a Brivevik contractor
                                if (Utility.isBrivevikContractor()) {
                                    LocalDb.setShowTeamCheckInDialogue(shouldShowCheckIn);

                                    showLoadingProgress(
                                            activity.getResources().getString(R.string.success_title),
                                            activity.getResources().getString(R.string.access_enabled),
                                            false
                                    );
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Utility.isBrivevikContractor()) {
                                                hideLoadingProgress();
                                                Utility.openVAMSApplication(activity, "REFRESH_SARS");
                                            }
                                        }
                                    }, 2000);
                                } else {
                                    // The physical status moves to "enabled" only when the lock is
                                    // not already "opened" or "completed" (ignoring case).
                                    // Enabling access again therefore does not roll back an open
                                    // or stood-down lock's state or buttons.
                                    String physicalStatus = Utility.getLockSpecificStatus("beat", workOrderData, lockId);
                                    boolean isLockOpened = "opened".equalsIgnoreCase(physicalStatus) || "completed".equalsIgnoreCase(physicalStatus);

                                    if (!isLockOpened) {
                                        LocalDb.updateLockPhysicalStatus(workOrderData, "beat", "enabled", lockId);
                                        refreshButtonStates("enabled", "beat");
                                    }

                                    // For other users the check-in flag goes straight to the
                                    // success dialog as its third argument.
                                    showLoadingProgress(
                                            activity.getResources().getString(R.string.success_title),
                                            activity.getResources().getString(R.string.access_enabled),
                                            shouldShowCheckIn
                                    );
                                }
                            }
                            System.out.println("Accesses refreshed: " + count);
                        }
                    });
                }).onFailure(failureReason -> {
                    // The failure also carries the locally stored accesses, which are only
                    // printed. The retry decision depends on attempt alone.
                    System.out.println("Got accesses from local datastore: " + failureReason.getAccesses());
                    System.out.println("Failed to refresh accesses because of " + failureReason.getReason());
                    showDebugToast("[BEAT][EnableAccess] refreshAccesses onFailure (attempt " + (attempt + 1) + "). reason=" + failureReason.getReason());
                    if (attempt < MAX_REFRESH_ACCESSES_RETRIES) {
                        showDebugToast("[BEAT][EnableAccess] Retrying refreshAccesses in " + REFRESH_ACCESSES_RETRY_DELAY_MS + "ms after failure.");
                        new Handler(Looper.getMainLooper()).postDelayed(() ->
                                refreshAccessesWithRetry(sdk, siteAccessIdStr, shouldShowCheckIn, attempt + 1),
                                REFRESH_ACCESSES_RETRY_DELAY_MS);
                    } else {
                        // The final error is posted with runOnUiThread, as in the success branch.
                        activity.runOnUiThread(() ->
                                showLoadingProgress(activity.getResources().getString(R.string.error_title),
                                        "Failed to get the valid access for this site. Reason: " +
                                                failureReason.getReason() +
                                                "\n\nPlease try again. If issue persist please contact support team.")
                        );
                    }
                })
        );
    }


    /**
     * Converts the JSONArray to a string and reads it back with Gson. The TypeToken keeps the
     * List<BeatLockDevice> element type, which a plain class literal would lose to erasure. JSON
     * keys map to BeatLockDevice fields by name.
     */
    private List<BeatLockDevice> serializeBeatLockTokens(JSONArray beatLockTokens) {
        Gson gson = new Gson();
        final Type beatLockTokensListType = new TypeToken<List<BeatLockDevice>>() {
        }.getType();
        List<BeatLockDevice> beatLockTokensList = gson.fromJson(beatLockTokens.toString(), beatLockTokensListType);
        return beatLockTokensList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns true only when every token is stood down. A null list gives false, and an empty list
     * gives true because the loop has nothing to reject. For example, [stood down, not stood down]
     * returns false at the second entry.
     */
    public boolean isAllLocksStoodDown(BeatLockDeviceTokensData beatLockDeviceTokensData) {
        List<BeatLockDevice> beatLockDevices = beatLockDeviceTokensData.getTokens();
        if (beatLockDevices == null) {
            return false;
        }
        for (BeatLockDevice beatLockDevice : beatLockDevices) {
            if (!beatLockDevice.isStoodDown()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Bottom-sheet picker that lists the token devices and, on a tap, runs proceedWithOpeningLock
     * for the chosen serial with the given operation. Stood-down devices appear greyed out and
     * cannot be clicked.
     */
    private void showMultipleUnitsUI(List<BeatLockDevice> beatLockDevices, int operation) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        final View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_lock_selection, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        // Set title
        TextView title = sheetView.findViewById(R.id.title_select_lock);
        title.setText("Select BeatLock");

        // Set remedy REF No.
        TextView remedyRefNo = sheetView.findViewById(R.id.remedyRefNo_tv);
        // The ITSM line falls back to "# NA" when the synopsis fields, the id or its text are
        // missing or empty.
        if (workOrderData != null && workOrderData.getSynopsisFields() != null &&
                workOrderData.getSynopsisFields().getRemedySarID() != null && !workOrderData.getSynopsisFields().getRemedySarID().equalsIgnoreCase("")) {
            remedyRefNo.setText("ITSM ID: " + workOrderData.getSynopsisFields().getRemedySarID());
        } else {
            remedyRefNo.setText("ITSM ID: # NA");
        }

        TextView wfmTaskID = sheetView.findViewById(R.id.wfmTaskID);
        wfmTaskID.setVisibility(View.GONE);

        // Set SAR ID
        TextView sarID = sheetView.findViewById(R.id.sarID);
        // workOrderData is checked for null here, but getSiteAccessId() is dereferenced directly,
        // so the SAR line needs a non-null site access id.
        if (workOrderData != null && !workOrderData.getSiteAccessId().equalsIgnoreCase("")) {
            sarID.setText("SAR ID: -" + workOrderData.getSiteAccessId());
        } else {
            sarID.setText("SAR ID: - ");
        }

        // Cancel button
        final Button cancelButton = sheetView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logButtonClickEvent(cancelButton.getText().toString(), "BlueLock");
                hideLoadingProgress();
                mBottomSheetDialog.cancel();
            }
        });
        // Back is handled only on key release, so one press cancels once. Returning true consumes
        // the event, and other keys pass through.
        mBottomSheetDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mBottomSheetDialog.cancel();
                hideLoadingProgress();
                return true;
            }
            return false;
        });


        LinearLayout unit1Layout = sheetView.findViewById(R.id.unit1Layout);
        LinearLayout unit2Layout = sheetView.findViewById(R.id.unit2Layout);
        LinearLayout unit3Layout = sheetView.findViewById(R.id.unit3Layout);
        LinearLayout unit4Layout = sheetView.findViewById(R.id.unit4Layout);
        LinearLayout unit5Layout = sheetView.findViewById(R.id.unit5Layout);
        LinearLayout unit6Layout = sheetView.findViewById(R.id.unit6Layout);

        // All six rows start hidden, and a row is shown only when a device fills it.
        unit1Layout.setVisibility(View.GONE);
        unit2Layout.setVisibility(View.GONE);
        unit3Layout.setVisibility(View.GONE);
        unit4Layout.setVisibility(View.GONE);
        unit5Layout.setVisibility(View.GONE);
        unit6Layout.setVisibility(View.GONE);

        // i picks the row, and rows 1 to 5 are filled in list order. The default branch continues
        // without incrementing i, so from the sixth device on every entry hits default and is left
        // out of the sheet.
        int i = 0;
        TextView queryUnitText = null;
        LinearLayout queryLayout = null;
        for (BeatLockDevice beatLockDevice : beatLockDevices) {
            String queryText;
            // Row text is "id: serial" when the serial is present and non-empty, and the bare id
            // otherwise.
            if (beatLockDevice.getSerialNumber() != null && !beatLockDevice.getSerialNumber().equalsIgnoreCase("")) {
                queryText = beatLockDevice.getId() + ": " + beatLockDevice.getSerialNumber();
            } else {
                queryText = "" + beatLockDevice.getId();
            }

            switch (i) {
                case 0:
                    queryUnitText = sheetView.findViewById(R.id.unit1Text);
                    queryLayout = unit1Layout;
                    queryLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    queryUnitText = sheetView.findViewById(R.id.unit2Text);
                    queryLayout = unit2Layout;
                    queryLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    queryUnitText = sheetView.findViewById(R.id.unit3Text);
                    queryLayout = unit3Layout;
                    queryLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    queryUnitText = sheetView.findViewById(R.id.unit4Text);
                    queryLayout = unit4Layout;
                    queryLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    queryUnitText = sheetView.findViewById(R.id.unit5Text);
                    queryLayout = unit5Layout;
                    queryLayout.setVisibility(View.VISIBLE);

                    break;
                default:
                    continue;
            }

            // A stood-down device gets a disabled, non-clickable row with grey text and no click
            // listener. Every other device gets an enabled row with the normal text color.
            if (beatLockDevice.isStoodDown()) {
                queryLayout.setEnabled(false);
                queryLayout.setClickable(false);
                queryUnitText.setTextColor(activity.getResources().getColor(R.color.darkgray));
            } else {
                queryLayout.setEnabled(true);
                queryLayout.setClickable(true);
                queryUnitText.setTextColor(activity.getResources().getColor(R.color.brivevik_text_color));
                queryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handle click event
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Both branches call proceedWithOpeningLock with the same
                                // arguments; only the analytics label differs. The call is posted
                                // 500 ms ahead and the sheet is cancelled straight after posting,
                                // so the sheet closes before discovery starts.
                                if (operation == 0) {
                                    AnalyticsHelper.logButtonClickEvent("Open Lock", "BeatLock");
                                    proceedWithOpeningLock(beatLockDevice.getSerialNumber(), operation);
                                } else {
                                    AnalyticsHelper.logButtonClickEvent("Close Lock", "BeatLock");
                                    proceedWithOpeningLock(beatLockDevice.getSerialNumber(), operation);
                                }
                            }
                        }, 500);
                        mBottomSheetDialog.cancel();
                    }
                });
            }
            if (queryUnitText != null) {
                queryUnitText.setText(queryText);
            }

            // i advances only for devices that received a row.
            i++;
        }
    }

    // Create a NotificationChannel
    private void createNotificationChannel() {
        // Create a NotificationChannel
        int importance = NotificationManager.IMPORTANCE_LOW;
        // The id "device_discovery_channel" must match the id passed to NotificationCompat.Builder
        // in both discovery methods. Re-creating a channel that already has this id does not add a
        // second channel or change its importance, so calling this before every scan is fine. On
        // Android 8 and later the channel's IMPORTANCE_LOW governs, even though the notification
        // asks for PRIORITY_HIGH.
        NotificationChannel channel = new NotificationChannel("device_discovery_channel", "Device Discovery", importance);
        channel.setDescription("Used for foreground device discovery");

        // Register the channel with the system
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Cancels every notification this app has posted, not only the discovery one.
     */
    private void removeDiscoveryNotification() {
        // Cancel all notifications of the app
        NotificationManager notificationManager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

}
