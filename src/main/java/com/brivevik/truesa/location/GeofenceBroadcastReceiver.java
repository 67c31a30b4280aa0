package com.brivevik.truesa.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.pams.truesa.location.Util;

import java.util.HashSet;
import java.util.List;

/**
 * Starts LocationService when the device enters any registered geofence. Error events and other
 * transitions do nothing.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    private HashSet<String> enteredGeofenceIds = new HashSet<>();
    private String TAG = "GeofenceBroadcastReceiver";
    Intent mServiceIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieve the GeofencingEvent from the intent
        GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);

        // Check if there was an error
        if (geofenceEvent.hasError()) {
            int errorCode = geofenceEvent.getErrorCode();
            Log.e(TAG, "Geofence event error: " + errorCode);
            return;
        }

        // Get the geofence transition type
        int geofenceTransition = geofenceEvent.getGeofenceTransition();

        // Get the list of geofences that triggered the transition
        List<Geofence> triggeringGeofences = geofenceEvent.getTriggeringGeofences();

        // Only ENTER is acted on here. Stopping is left to LocationService, which stops itself
        // when there is no reason to track.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // User has entered the geofence, handle the transition accordingly
            for (Geofence geofence : triggeringGeofences) {
                String geofenceId = geofence.getRequestId();
                // Add the geofence ID to the set of entered geofences
                enteredGeofenceIds.add(geofenceId);
            }
            startService(context);
        }
    }

    private void startService(Context context) {
        mServiceIntent = new Intent(context, LocationService.class);
        // The running check avoids a second startForegroundService, which would run onStartCommand
        // again.
        if (!Util.INSTANCE.isLocationServiceRunning(LocationService.class, context)) {
            ContextCompat.startForegroundService(context, mServiceIntent);
        }
    }

    private void stopService(Context context) {
        mServiceIntent = new Intent(context, LocationService.class);
        if (Util.INSTANCE.isLocationServiceRunning(LocationService.class, context)) {
            context.stopService(mServiceIntent);
        }
    }
}
