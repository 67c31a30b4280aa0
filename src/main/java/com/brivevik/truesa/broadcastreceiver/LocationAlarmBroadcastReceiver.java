/*
 * Runs on each alarm broadcast to decide whether location tracking should start. If
 * LocationService is not running and the first upcoming work order's SAR has not expired, it reads
 * the last known GPS fix. If that fix lies within the configured outer geofence radius, it starts
 * LocationService as a foreground service. Otherwise it cancels its own alarm PendingIntent. A
 * missing permission, a null fix or a fix outside the geofence just returns and leaves any alarm
 * in place.
 */
package com.brivevik.truesa.broadcastreceiver;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pams.truesa.location.Util;
import com.brivevik.truesa.location.LocationService;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.utils.AppConfig;
import com.brivevik.truesa.utils.Utility;

import java.util.List;

public class LocationAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Check if LocationService is already running
        if (!isLocationServiceRunning(context) && !isLatestSarExpired()) {
            // Check the geofence status from the last known location
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // Check for permission to access location
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Neither fine nor coarse location permission granted, return
                return;
            }

            // Get the last known location
            Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null && Utility.isInsideTheGeofence(AppConfig.getInstance().getLocations(), AppConfig.getInstance().getLocationOuterRadius(),
                        location.getLatitude(), location.getLongitude())) {
                ContextCompat.startForegroundService(context, new Intent(context, LocationService.class));
            }
        } else {
            // LocationService is already running or the latest SAR has expired, cancel the repeating alarm

            cancelAllAlarms(context);
        }
    }

    /**
     * Rebuilds the PendingIntent with request code 399 and an explicit intent for this receiver;
     * AlarmManager.cancel only removes an alarm whose PendingIntent matches these, so they must
     * stay in step with wherever the alarm is set.
     */
    private void cancelAllAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentCreate = new Intent(context, LocationAlarmBroadcastReceiver.class);

        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 399, intentCreate,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        alarmManager.cancel(alarmPendingIntent);
        alarmPendingIntent.cancel();
    }

    /**
     * Defaults to expired unless the first upcoming work order exists and has detailed fields, in
     * which case Utility.isSarExpired decides; a null or empty list returns true.
     */
    private boolean isLatestSarExpired() {
        List<WorkOrder> allWorkorders = Utility.getUpcomingWorkOrders(1);
        WorkOrder workOrder = null;

        boolean isExpired = true;
        if (allWorkorders != null && allWorkorders.size() > 0) {
            workOrder = allWorkorders.get(0);
            if (workOrder != null && workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getDetailedFields() != null) {
                isExpired = Utility.isSarExpired(workOrder);
            }
        }
        return isExpired;
    }


    private boolean isLocationServiceRunning(Context context) {
        // Check whether the LocationService is running
        return Util.INSTANCE.isLocationServiceRunning(LocationService.class, context);
    }
}
