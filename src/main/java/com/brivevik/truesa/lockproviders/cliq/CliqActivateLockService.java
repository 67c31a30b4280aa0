/*
 * Runs as a started service that registers one process-wide key-activation listener with the Cliq
 * BLE SDK and decides, for each activation request, whether to supply a PIN or ignore it.
 * onStartCommand stores the running instance in the static activeService, registers the listener
 * only if none exists yet, and clears standDownDone. onDestroy goes through finishService, which
 * sets standDownDone and drops activeService, so requests that arrive later are ignored. When a
 * request cannot go ahead because the PIN was already changed and the app state does not allow it,
 * setMessage posts a notification asking the user to hold the key; tapping it opens HomeActivity.
 */
package com.brivevik.truesa.lockproviders.cliq;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivate;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.Utility;

public class CliqActivateLockService extends Service {

    /**
     * Log tag shared by the service and its anonymous listener.
     */
    final String TAG = "CliqActivateLockService";
    /**
     * Static so the listener, which outlives any one service instance, can read it; true after
     * finishService and reset to false on every start.
     */
    static boolean standDownDone = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; a caller that binds gets an UnsupportedOperationException, so
        // the service is only used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand( intent, flags, startId );
        LoggerImpl.getInstance().i(TAG, "Started the background service" );
        Utility.clearNotificationCenter(this );
        // Must be set before the listener can fire, because the listener posts its notifications
        // through this instance.
        activeService = this;
        listenForActivationRequest();
        standDownDone = false;
        // The system will not recreate the service after killing it; the next explicit start sets
        // everything up again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Marks the service as stood down so the still-registered listener ignores later requests.
        finishService();
    }

    /**
     * Static and created once per process; later starts find it non-null and reuse it rather than
     * calling BleCliqKeyActivate.init again.
     */
    static BleCliqKeyActivate.GlobalListener globalListener = null;
    /** The running instance that the static listener posts notifications through. */
    static CliqActivateLockService activeService = null;
    void listenForActivationRequest()
    {
        LoggerImpl.getInstance().i(TAG, "Prep for listening for global listener for activation request " + globalListener);

        if( globalListener == null ) {
            LoggerImpl.getInstance().i(TAG, "Started listening" );
            globalListener = new BleCliqKeyActivate.GlobalListener() {
                @Override
                public void onActivationRequestReceived(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyActivate.Request request) {
                    // The first check, so a request arriving after finishService returns before it
                    // reaches activeService, which is null by then.
                    if( standDownDone ) {
                        LoggerImpl.getInstance().i(TAG, "On Activation request rec for lock thats already stood down so ignoring the request" );
                        request.ignore();
                        return;
                    }
                    // Decision table: PIN not yet changed gives proceed with defaultInitialPin;
                    // PIN changed, a lastCliqLock present and actAuthJustDone true gives proceed
                    // with newPin; any other PIN-changed case posts the "hold key" notification
                    // and ignores the request.
                    if( LocalDb.getCliqKeyPinChangeDone() ) {
                        LoggerImpl.getInstance().i(TAG, "On Activation request rec. Trying to do verification" );
                        if( CliqBLELockManagement.getInstance() == null || CliqBLELockManagement.getInstance().lastCliqLock == null ) {
                            LoggerImpl.getInstance().i(TAG, "Looks like the app is in closed so trying to just set the message in the notification center and ignoring the request" );
                            // getText returns a CharSequence; appending "" turns it into a String
                            // for setMessage.
                            String message = activeService.getText( R.string.hold_cliq_key)+"";
                            // false keeps the service's foreground state while the message is
                            // shown.
                            activeService.setMessage( message, false );
                            request.ignore();
                        }else {
                            LoggerImpl.getInstance().i(TAG, "Looks like the app is already in foreground" );
                            if( CliqBLELockManagement.getInstance().actAuthJustDone ) {
                                LoggerImpl.getInstance().i(TAG, "User was just authenticated few moments ago so proceeding ahead with the activation" );
                                request.proceed( CliqLock.newPin );
                            }else {
                                LoggerImpl.getInstance().i(TAG, "User needs to be authenticated for the activation to proceed hence ignoring the request" );
                                String message = activeService.getText( R.string.hold_cliq_key) +"";
                                activeService.setMessage( message, false );
                                request.ignore();
                            }
                        }
                    }else{
                        LoggerImpl.getInstance().i(TAG, "On Activation request rec. Proceeding with the pin request" );
                        if( LocalDb.getCliqKeyPinChangeDone() )
                            request.proceed(CliqLock.newPin );
                        else
                            request.proceed(CliqLock.defaultInitialPin );
                    }
                }
                // The remaining callbacks only log; they do not change state or retry.
                @Override
                public void onActivationWrongPin(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyActivate.Request request, BleCliqKeyActivateError bleCliqKeyActivateError)
                {
                    LoggerImpl.getInstance().w(TAG, "On Activation Wrong Pin " + bleCliqKeyActivateError );
                }
                @Override
                public void onActivationSuccess(BleCliqKeyConnection bleCliqKeyConnection) {
                    LoggerImpl.getInstance().i(TAG, "On Activation Success" );
                }
                @Override
                public void onActivationFailure(BleCliqKeyConnection bleCliqKeyConnection, BleCliqKeyActivateError bleCliqKeyActivateError) {
                    LoggerImpl.getInstance().w(TAG, "On Activation Failure " + bleCliqKeyActivateError );
                }
            };

            // Registers with the application context; the guard above keeps this to one
            // registration per process.
            BleCliqKeyActivate.init(getApplicationContext(), globalListener );
        }
    }

    Notification notification;
    void setMessage(String notificationMessage, boolean stopForeground )
    {
        // With true, the foreground notification is removed as well as the foreground state.
        if( stopForeground )
            stopForeground(true);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent pendingIntent = null;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there and FLAG_UPDATE_CURRENT below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE );
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder
                (this, getString(R.string.notification_channel_id) );
        // The later setDefaults call replaces the earlier one, so only sound and lights are taken
        // from the defaults.
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon( R.drawable.brivevik_logo )
                .setContentTitle("Cliq Key Activation")
                .setContentText( notificationMessage )
                .setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS )
                .setContentIntent(pendingIntent)
                .setContentInfo("Info");

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Creating a channel with an existing id is allowed; the system keeps the importance the
        // user may have changed since the first creation.
        NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_channel_id), CHANNEL_NAME, importance);
        notificationChannel.setDescription(CHANNEL_DESC);
        notificationChannel.setShowBadge(true);
        notificationChannel.canShowBadge();
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
        notificationManager.createNotificationChannel(notificationChannel);
        // The fixed id 1 makes each new message replace the previous one instead of stacking.
        notificationManager.notify( 1, builder.build() );
    }

    private static final String CHANNEL_NAME = "MTN Access Cliq";
    private static final String CHANNEL_DESC = "MTN Access Cliq";
    void finishService()
    {
        LoggerImpl.getInstance().i(TAG, "Finishing the background activation service" );
        // Set before activeService is cleared, so the listener's first check already ignores
        // requests once this runs.
        standDownDone = true;
        activeService = null;
        stopForeground( true );
    }
}
