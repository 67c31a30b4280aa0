/*
 * Turns incoming Firebase data messages into a high-priority, ongoing reminder notification that
 * opens HomeActivity when tapped. onMessageReceived requires a non-blank type in the payload and
 * then passes the data map to sendNotification. sendNotification pulls the title and body out and
 * calls sendLocalPushNotification. That method builds the tap intent and fills one custom layout.
 * The four known reminder types take their text from server-provided strings; any other type uses
 * the message's own title and body. It then creates the channel, posts the notification and plays
 * a sound, and each stage logs failures instead of throwing them.
 */
package com.brivevik.truesa.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brivevik.truesa.R;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.ServerStringsHandlerService;
import com.brivevik.truesa.utils.Utility;

import java.util.Map;
import java.util.Random;

public class BrivevikFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The channel created below takes only CHANNEL_NAME and CHANNEL_DESC from these constants; its
     * id is the literal "alarmManager_channel" that the builder also uses.
     */
    private static final String CHANNEL_ID = "vams_channel_id";
    private static final String CHANNEL_NAME = "VAMS";
    private static final String CHANNEL_DESC = "VAMS Workorder";
    private int numMessages = 0;
    public static Context context;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The superclass call runs first; everything after it reads only the data payload.
        super.onMessageReceived(message);

        // A null message is dropped quietly rather than reaching getData.
        if (message == null) {
            return;
        }

        try {
            Map<String, String> data = message.getData();
            // A message with no data entries, such as one that carries only a notification block,
            // produces nothing here.
            if (data != null && !data.isEmpty()) {
                // Validate required type field
                String type = data.get("type");
                // The type picks the layout text further down, so a missing or whitespace-only
                // type ends processing before any notification is built.
                if (type == null || type.trim().isEmpty()) {
                    return;
                }

                // Safely handle context
                Context appContext = getApplicationContext();
                // The application context is passed on because the notification and its
                // PendingIntent outlive this service callback.
                if (appContext != null) {
                    // Optional siteAccessRequestId extraction
                    String siteAccessRequestId = data.get("siteAccessRequestId");

                    // siteAccessRequestId may be null here; it is passed through unchanged and
                    // ends up as an intent extra.
                    sendNotification(appContext, type, data, siteAccessRequestId);
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, so the broadcast callback returns normally
            // whatever went wrong.
            Log.e("BrivevikFirebaseMessagingService", "Error processing message: " + e.getMessage());
        }
    }


    /**
     * The result comes only from the static BrivevikApplication.appInBackground flag; the context
     * argument does not affect it.
     */
    public static boolean isAppInBackground(Context mContext) {
        return BrivevikApplication.appInBackground;
    }

    public static void sendNotification(Context context, String type, Map<String, String> data, String siteAccessRequestId) {
        // This guard returns silently, so callers get no signal that nothing was shown.
        if (context == null || type == null || data == null) {
            return;
        }

        try {
            String title = data.get("title");
            String body = data.get("body");
            // The reminder descriptions are format strings, so this value is what fills their
            // placeholder for notifications sent from this path.
            String bsNumber = "";
            sendLocalPushNotification(context, type, siteAccessRequestId, title, body, bsNumber);
        } catch (Exception e) {
            Log.e("BrivevikFirebaseMessagingService", "Error sending notification: " + e.getMessage());
        }
    }

    /**
     * Can be called directly with explicit text, which is how a caller supplies a real bsNumber
     * for the reminder formats.
     */
    public static void sendLocalPushNotification(Context context, String type, String siteAccessRequestId, String title, String body, String bsNumber) {
        if (context == null || type == null) {
            return;
        }

        try {
            Random rand = new Random();
            // A fresh random request code keeps PendingIntents with different extras from being
            // merged into one by the system.
            int requestId = rand.nextInt(Integer.MAX_VALUE);
            // nextInt(10000) gives 0 to 9999, so ids run from 1000 to 10999; posting with an id
            // that is already showing replaces that notification.
            int notificationId = (rand.nextInt(10000) + 1000);
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("siteAccessRequestId", siteAccessRequestId);
            bundle.putInt("notificationId", notificationId);

            Intent intent = new Intent(context, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extras carry type, siteAccessRequestId and notificationId, so HomeActivity can
            // tell which notification opened it.
            intent.putExtras(bundle);
            PendingIntent contentIntent;

            // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is passed
            // there; older versions use FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            RemoteViews remoteViews;
            // All branches inflate the same layout and attach the same click intent; they differ
            // only in where the title and description text comes from.
            if (type.equals("enable_access_reminder")) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.sar_sla_notification_layout);
                String notificationTitle = ServerStringsHandlerService.getInstance(context).getServerString("ENABLE_ACCESS_REMINDER_TITLE");
                String notificationDesc = ServerStringsHandlerService.getInstance(context).getServerString("ENABLE_ACCESS_REMINDER_DESC");
                // String.format replaces the format specifiers in the server description with
                // bsNumber, and a description with a specifier but no matching argument would
                // throw into the catch below.
                notificationDesc = String.format(notificationDesc, bsNumber); // Inject bsNumber
                remoteViews.setTextViewText(R.id.notification_title, notificationTitle); // Notification title
                // The description is parsed as HTML, so server strings can carry simple markup
                // into the body text.
                remoteViews.setTextViewText(R.id.notification_text, Html.fromHtml(notificationDesc, Html.FROM_HTML_MODE_LEGACY)); // Notification body
                remoteViews.setOnClickPendingIntent(R.id.notification_layout, contentIntent);
            } else if (type.equals("openlock_reminder")) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.sar_sla_notification_layout);
                String notificationTitle = ServerStringsHandlerService.getInstance(context).getServerString("OPEN_LOCK_REMINDER_TITLE");
                String notificationDesc = ServerStringsHandlerService.getInstance(context).getServerString("OPEN_LOCK_REMINDER_DESC");
                notificationDesc = String.format(notificationDesc, bsNumber); // Inject bsNumber
                remoteViews.setTextViewText(R.id.notification_title, notificationTitle); // Notification title
                remoteViews.setTextViewText(R.id.notification_text, Html.fromHtml(notificationDesc, Html.FROM_HTML_MODE_LEGACY)); // Notification body
                remoteViews.setOnClickPendingIntent(R.id.notification_layout, contentIntent);
            } else if (type.equals("stand_down_reminder")) {
                //Create a new RemoteViews layout using the custom layout XML file
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.sar_sla_notification_layout);
                String notificationTitle = ServerStringsHandlerService.getInstance(context).getServerString("STAND_DOWN_REMINDER_TITLE");
                String notificationDesc = ServerStringsHandlerService.getInstance(context).getServerString("STAND_DOWN_REMINDER_DESC");
                notificationDesc = String.format(notificationDesc, bsNumber); // Inject bsNumber
                remoteViews.setTextViewText(R.id.notification_title, notificationTitle); // Notification title
                remoteViews.setTextViewText(R.id.notification_text, Html.fromHtml(notificationDesc, Html.FROM_HTML_MODE_LEGACY)); // Notification body
                remoteViews.setOnClickPendingIntent(R.id.notification_layout, contentIntent);
            } else if (type.equals("close_sar_reminder")) {
                //Create a new RemoteViews layout using the custom layout XML file
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.sar_sla_notification_layout);
                String notificationTitle = ServerStringsHandlerService.getInstance(context).getServerString("CLOSE_SAR_REMINDER_TITLE");
                String notificationDesc = ServerStringsHandlerService.getInstance(context).getServerString("CLOSE_SAR_REMINDER_DESC");
                notificationDesc = String.format(notificationDesc, bsNumber); // Inject bsNumber
                remoteViews.setTextViewText(R.id.notification_title, notificationTitle); // Notification title
                remoteViews.setTextViewText(R.id.notification_text, Html.fromHtml(notificationDesc, Html.FROM_HTML_MODE_LEGACY)); // Notification body
                remoteViews.setOnClickPendingIntent(R.id.notification_layout, contentIntent);
            } else {
                //Create a new RemoteViews layout using the custom layout XML file
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.sar_sla_notification_layout);
                // For unknown types, title and body come straight from the message data and are
                // shown as sent.
                remoteViews.setTextViewText(R.id.notification_title, title); // Notification title
                remoteViews.setTextViewText(R.id.notification_text, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY)); // Notification body
                remoteViews.setOnClickPendingIntent(R.id.notification_layout, contentIntent);
            }
            // Create a notification builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmManager_channel")
                    .setCustomContentView(remoteViews)
                    .setCustomBigContentView(remoteViews)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_REMINDER)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.brivevik_logo_small))
                    .setSmallIcon(R.drawable.brivevik_logo_small)
                    .setOngoing(true);

            // This repeats the small icon already set on the builder and has no further effect.
            builder.setSmallIcon(R.drawable.brivevik_logo_small);
            // Resources.getColor(int) is the older, theme-free lookup; the colour tints the small
            // icon and accents.
            int color = context.getResources().getColor(R.color.colorPrimaryBrivevik); // Using resources for color
            builder.setColor(color);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Without a NotificationManager there is nowhere to post, so the method ends before
            // creating the channel or playing a sound.
            if (notificationManager == null) {
                return;
            }

            // Ensure notification channel is created
            NotificationChannel channel = new NotificationChannel("alarmManager_channel", CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists only updates its name and description, so
            // running this on every call is harmless; its importance cannot be raised this way
            // later.
            channel.setDescription(CHANNEL_DESC);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            // On Android 8 and later a notification posted to a channel that does not exist is not
            // shown, so the channel must exist before notify.
            notificationManager.createNotificationChannel(channel);

            // Build the actual notification
            Notification notification = builder.build();
            if (notification != null) {
                // notify with the random id adds a new notification unless that id is already on
                // screen.
                notificationManager.notify(notificationId, notification);
            }
            // The sound plays after notify, including when build returned null, since only the
            // notify call is guarded.
            Utility.playNotificationSound(context);
        } catch (Exception e) {
            // Errors from server strings, formatting or HTML parsing all end here and are only
            // logged.
            Log.e("BrivevikFirebaseMessagingService", "Error showing notification: " + e.getMessage());
        }
    }

    /**
     * Broadcasts "push_refresh" so registered components can reload, but only once the static
     * context field has been set elsewhere.
     */
    static void updateRunningActivity() {
        if (context != null) {
            Intent intent = new Intent("push_refresh");
            context.sendBroadcast(intent);
        }
    }
}
