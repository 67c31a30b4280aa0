/*
 * Runs a foreground service that requests high-accuracy fused location updates and, for each fix,
 * decides whether to stop itself, upload the position and refresh its ongoing notification.
 * onStartCommand first creates the notification channel and goes foreground, then registers
 * locationCallback on the main looper; onDestroy removes it again. Each fix is checked against
 * known geofences and the upcoming work order, and the service stops when neither applies. Uploads
 * pass through uploadLocation and handleLocationUpdates into a one-track map. Notification text is
 * also copied into the static locationTrackingMessage field and a LiveData that other code can
 * observe.
 */
package com.brivevik.truesa.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AppConfig;
import com.brivevik.truesa.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationService extends Service {

    /**
     * Assigned in onCreate, which the framework runs before onStartCommand and onDestroy use it.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;

    private static final String NOTIFICATION_CHANNEL_ID = "Location channel id";
    private static final String NOTIFICATION_CHANNEL_NAME = "Background Service";
    /**
     * One id is shared by startForeground and the later notify calls, so each update replaces the
     * foreground notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 4;
    /**
     * Set together with remoteViews in createNotificationChannel; updateNotificationMessage does
     * nothing until both exist.
     */
    private NotificationCompat.Builder notificationBuilder;
    private RemoteViews remoteViews;

    public static String locationTrackingMessage = "";
    /**
     * Last fix that passed the displacement filter; it is the reference point for the next fix's
     * distance check.
     */
    private Location previousLocation;

    /**
     * Static, so it outlives any single service instance. setValue must run on the main thread,
     * which holds because location results are delivered on the main looper.
     */
    private static MutableLiveData<String> locationTrackingMessageLiveData = new MutableLiveData<>();

    static {
        // Seeds an empty string so observers receive a value before the first fix arrives.
        locationTrackingMessageLiveData.setValue("");
    }

    public LocationService() {
        // Interval and fastest interval share one configured value, so fixes never come faster
        // than that period. The provider also drops movements smaller than the configured
        // displacement before the callback sees them.
        locationRequest = LocationRequest.create()
                .setInterval(AppConfig.getInstance().getLocationFetchInterval())
                .setFastestInterval(AppConfig.getInstance().getLocationFetchInterval())
                .setSmallestDisplacement(AppConfig.getInstance().getSmallestDisplacement())
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static LiveData<String> getLocationTrackingMessageLiveData() {
        return locationTrackingMessageLiveData;
    }

    public static void updateLocationTrackingMessage(String message) {
        locationTrackingMessageLiveData.setValue(message);
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) return;
            // When a result holds several batched fixes, only the most recent one is processed.
            Location currentLocation = locationResult.getLastLocation();
            if (currentLocation == null) return;
            try {
                AppConfig instance = AppConfig.getInstance();
                if (instance == null) return;
                // Use outerRadius + 500 so that the user must be clearly outside the geofence,
                // which also absorbs network/GPS jumps near the edge.
                boolean isInsideR2Geofence = Utility.isInsideTheGeofence(instance.getLocations(), instance.getLocationOuterRadius() + 500,
                        currentLocation.getLatitude(), currentLocation.getLongitude());

                // Get upcoming SAR work order, dropping it if it has expired
                WorkOrder upcomingWO = Utility.getUpcomingWorkOrder();
                // An expired SAR is treated as if there were no upcoming work order, so it cannot
                // keep the service alive.
                if (upcomingWO != null && Utility.isSarExpired(upcomingWO)) {
                    upcomingWO = null;
                }
                // If both are false, then simple call stop self
                if (!isInsideR2Geofence && upcomingWO == null) {
                    // We don't have any valid work orders for this user
                    // User is also not inside any geofences (from known locations)
                    // Hence, simple stop the service
                    updateLocationTrackingMessage("");
                    locationTrackingMessage = "";
                    // The message is cleared in both places first, so observers do not keep
                    // showing stale text after the service stops.
                    stopSelf();
                    return;
                }

                // We could come here in four scenarios
                // 1. User is inside Geofence and SAR is active.
                // 2. User is inside Geofence but SAR expired.
                // 3. User is outside Geofence but inside bounding box, and SAR is active
                // 4. User is outside geofence but inside bounding box, but SAR expired.
                // scenario 2 and 4 may be covered, in the scenario 1 and 3
                // Show active sars for the given area
                if (upcomingWO == null)
                    upcomingWO = Utility.getLatestFromHistorical();

                // When no upcoming work order exists, the historical fallback chosen above
                // supplies the order used for distance and notification text.
                if (currentLocation != null) {
                    // If displacement from last location is below the configured minimum, simply ignore
                    if (previousLocation != null && previousLocation.distanceTo(currentLocation) < instance.getSmallestDisplacementInsideR1()) {
                        // Returning here leaves previousLocation unchanged, so the distance is
                        // measured from the last accepted fix. For example, with a threshold of 25
                        // and straight-line steps of 10, the fix 30 away from the last accepted
                        // one passes.
                        return;
                    }
                    // This default is one more than the time threshold, so the time condition
                    // fails unless an end time is found. For example, a threshold of 30 gives 31,
                    // and 31 <= 30 is false.
                    long minsToBeReached = instance.getMinDurToStartTheLocationInMins() + 1;
                    if (upcomingWO != null && upcomingWO.getWorkOrderData() != null && upcomingWO.getWorkOrderData().getDetailedFields() != null) {
                        String truesaEndDateTime = upcomingWO.getWorkOrderData().getDetailedFields().getTruesaEndDateTime();
                        if (truesaEndDateTime != null && !truesaEndDateTime.trim().isEmpty()) {
                            // The remaining minutes until the end time, converted from UTC to
                            // local time, replace the default.
                            minsToBeReached = Utility.getMinutesRemaining(Utility.convertUTCDateToLocal(truesaEndDateTime));
                        }
                    }
                    if (upcomingWO != null && upcomingWO.getWorkOrderData() != null && upcomingWO.getWorkOrderData().getSynopsisFields() != null && upcomingWO.getWorkOrderData().getSynopsisFields().getLoc() != null) {
                        double lat = upcomingWO.getWorkOrderData().getSynopsisFields().getLoc().getLatitude();
                        double lng = upcomingWO.getWorkOrderData().getSynopsisFields().getLoc().getLongitude();
                        // Compared below with the kilometre setting times 1000 and shown as
                        // "meters" in the notification, so this value is handled as metres.
                        float distBetweenCurrentLocAndSarLoc = Utility.calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(), lat, lng);
                        // Upload if user is inside geofence, or close to the SAR in both time and distance
                        if (isInsideR2Geofence || (minsToBeReached <= instance.getMinDurToStartTheLocationInMins() && distBetweenCurrentLocAndSarLoc < instance.getMinDistanceToStartTheLocationInKm() * 1000)) {
                            uploadLocation(upcomingWO, currentLocation);
                        }
                        // The notification is refreshed even when no upload happened, as long as
                        // the order has a location.
                        updateLocalNotification(upcomingWO, distBetweenCurrentLocAndSarLoc);
                    }
                    // This updates the reference fix even when the order lacks a location and
                    // nothing was uploaded or shown.
                    previousLocation = currentLocation;
                }
            } catch (Exception e) {
                // Any failure drops only this fix; the callback stays registered and handles the
                // next result normally.
                Log.e("LocationService", "Error processing location result: " + e.getMessage());
                return;
            }
        }
    };

    /**
     * The count in the text comes from all accepted work orders in the local database, not from
     * the order passed in, which only supplies the site, BS number and distance. Example: three
     * accepted orders give "3 SARs are active for Alpha (BS 12) (152.30 meters away)".
     */
    public void updateLocalNotification(WorkOrder woData, float distBetweenCurrentLocAndSarLoc) {
        if (woData != null && woData.getWorkOrderData() != null && woData.getWorkOrderData().getSynopsisFields() != null) {
            try {
                List<WorkOrder> allAcceptedWorkOrders = LocalDb.getAcceptedWoFromLocalDb();
                String siteName = woData.getWorkOrderData().getSynopsisFields().getSiteName();
                String bsNumber = woData.getWorkOrderData().getSynopsisFields().getBsNumber();
                if (siteName == null) {
                    siteName = "Unknown Site";
                }
                if (bsNumber == null) {
                    bsNumber = "Unknown BS";
                }
                String customMsg = String.format(" (BS %s) (%s meters away)", bsNumber, String.format("%.2f", distBetweenCurrentLocAndSarLoc));
                if (allAcceptedWorkOrders != null && allAcceptedWorkOrders.size() > 1) {
                    updateNotificationMessage("trueSA VAMS", allAcceptedWorkOrders.size() + " SARs are active for " + siteName + customMsg);
                } else if (allAcceptedWorkOrders != null && allAcceptedWorkOrders.size() == 1) {
                    updateNotificationMessage("trueSA VAMS", "1 SAR is active for " + siteName + customMsg);
                } else {
                    // This is reached when the database holds no accepted orders, such as when the
                    // order came from the historical fallback. It is also reached when the list is
                    // null.
                    updateNotificationMessage("trueSA VAMS", "SAR was active for " + siteName + customMsg);
                }
            } catch (Exception e) {
                Log.e("LocationService", "Error updating notification: " + e.getMessage());
            }
        }
    }

    /**
     * Normalises the site access request id and site id to "" when they are null or blank. The
     * payload therefore never carries null ids, and whitespace-only ids are also sent as "".
     */
    public void uploadLocation(WorkOrder upcomingWO, Location currentLocation) {
        if (upcomingWO != null && currentLocation != null) {
            try {
                String siteAccessRequestId = "";
                String siteId = "";

                WorkOrderData workOrderData = upcomingWO.getWorkOrderData();
                if (workOrderData != null) {
                    // Get siteAccessRequestId
                    siteAccessRequestId = upcomingWO.getWorkOrderData().getSiteAccessId();
                    if (siteAccessRequestId == null || siteAccessRequestId.trim().isEmpty())
                        siteAccessRequestId = "";

                    // Get siteId
                    if (upcomingWO.getWorkOrderData().getSynopsisFields() != null) {
                        siteId = upcomingWO.getWorkOrderData().getSynopsisFields().getSiteId();
                        if (siteId == null || siteId.trim().isEmpty())
                            siteId = "";
                    }
                }

                handleLocationUpdates(currentLocation, siteAccessRequestId, siteId);
            } catch (Exception e) {
                Log.e("LocationService", "Error uploading location: " + e.getMessage());
            }
        }
    }

    /**
     * Builds one request with a single-element "tracks" list. createdAt and the track's "t" share
     * one millisecond timestamp. The coordinates, speed and accuracy are stored as strings.
     */
    public void handleLocationUpdates(Location currentLocation, String siteAccessRequestId, String siteId) {
        if (currentLocation == null) return;

        try {
            Map<String, Object> requestDetails = new HashMap<>();
            List<Map<String, Object>> tracks = new ArrayList<>();

            long timeStamp = System.currentTimeMillis();
            // A missing user id is sent as an empty string rather than omitted.
            String userId = LocalDb.getUid();

            requestDetails.put("createdAt", timeStamp);
            requestDetails.put("userId", (userId != null) ? userId : "");
            requestDetails.put("siteAccessRequestId", (siteAccessRequestId != null) ? siteAccessRequestId : "");
            requestDetails.put("siteId", (siteId != null) ? siteId : "");

            Map<String, Object> track = new HashMap<>();
            track.put("t", timeStamp);

            Map<String, String> loc = new HashMap<>();
            loc.put("lat", String.valueOf(currentLocation.getLatitude()));
            loc.put("lon", String.valueOf(currentLocation.getLongitude()));
            // The ternary mixes float and double, so the float is widened before conversion. A
            // speed of 3.2f is written as "3.200000047683716", and a fix without speed gives
            // "0.0".
            loc.put("sp", String.valueOf(currentLocation.hasSpeed() ? currentLocation.getSpeed() : 0.0));
            loc.put("ac", String.valueOf(currentLocation.hasAccuracy() ? currentLocation.getAccuracy() : 0.0));
            track.put("loc", loc);

            tracks.add(track);
            requestDetails.put("tracks", tracks);

            // Checking and sending the map is left to Utility; this method only shapes the
            // payload.
            Utility.verifyAndUploadLocationDataToFirebase(requestDetails);
        } catch (Exception e) {
            Log.e("LocationService", "Error handling location updates: " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This must come before the permission check, because it calls startForeground. A service
        // launched by startForegroundService has to go foreground even when it stops at once.
        createNotificationChannel();

        // Check for location permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The service stops only when both fine and coarse permission are missing; either one
            // alone is enough to continue.
            Toast.makeText(getApplicationContext(), "Permission required", Toast.LENGTH_LONG).show();
            // Stop service and return
            stopSelf();
            return START_NOT_STICKY;
        }

        try {
            // The main looper is used so the callback, the notification updates and
            // LiveData.setValue all run on the main thread.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            Toast.makeText(getApplicationContext(), "Location permission denied", Toast.LENGTH_LONG).show();
            stopSelf();
            return START_NOT_STICKY;
        }

        // The system may recreate the service after killing it and call this again with a null
        // intent, which is harmless here because the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the client would keep delivering fixes to a callback owned by a destroyed
        // service.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Runs on every onStartCommand. Creating an existing channel id again is a no-op, but the
     * builder and remoteViews are rebuilt each time, replacing earlier text.
     */
    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create a notification channel
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);

        // Create an intent for the PendingIntent
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 a PendingIntent must state its mutability explicitly; older versions
            // get FLAG_UPDATE_CURRENT instead.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Create a new RemoteViews layout using the custom layout XML file
        remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
        // Set notification title and text
        remoteViews.setTextViewText(R.id.notification_title, "Location Tracking");
        // This is placeholder text until the first processed fix calls updateNotificationMessage.
        remoteViews.setTextViewText(R.id.notification_text, "You have active SAR in progress");
        // Set button click listener
        remoteViews.setOnClickPendingIntent(R.id.button_scan_qr, pendingIntent);

        // Create the notification builder
        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_icon))
                .setSmallIcon(R.drawable.ic_location_icon)
                .setOngoing(true);

        notificationBuilder.setSmallIcon(R.drawable.ic_location_icon);
        int color = getResources().getColor(R.color.colorPrimary); // Using resources for color
        notificationBuilder.setColor(color);
        notificationBuilder.setContentIntent(pendingIntent);

        // Build the notification
        Notification notification = notificationBuilder.build();
        // The tap intent is also set directly on the built notification, as well as on the builder
        // and the scan button.
        notification.contentIntent = pendingIntent;

        // Start in the foreground
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * The message reaches the static field and the LiveData before the permission check, so in-app
     * observers see it even when posting notifications is denied. The builder is rebuilt from the
     * same mutated remoteViews.
     */
    public void updateNotificationMessage(String title, String message) {
        if (notificationBuilder != null && remoteViews != null) {
            locationTrackingMessage = message;
            updateLocationTrackingMessage(message);
            remoteViews.setTextViewText(R.id.notification_title, "Location Tracking");
            remoteViews.setTextViewText(R.id.notification_text, message);

            Notification updatedNotification = notificationBuilder.build();
            // Check if the app has permission to post notifications
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Reposting under NOTIFICATION_ID updates the existing foreground notification in
            // place.
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, updatedNotification);
        }
    }
}
