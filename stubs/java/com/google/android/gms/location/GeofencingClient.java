// Stand-in for Play services' geofencing client: GPS fixes from Android's LocationManager are checked against the
// registered circles, and each ENTER / EXIT is sent to the app's PendingIntent (read back by GeofencingEvent).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@SuppressLint("MissingPermission")
public class GeofencingClient {

    static final String EXTRA_TRANSITION = "standin.geofence.transition";
    static final String EXTRA_IDS = "standin.geofence.ids";

    /** Registered geofences live as long as the app, as they do in Play services, not in one client. */
    private static final Map<Context, Registry> REGISTRIES = new WeakHashMap<>();

    private final Registry registry;

    GeofencingClient(Context context) {
        Context app = context.getApplicationContext();
        synchronized (REGISTRIES) {
            Registry found = REGISTRIES.get(app);
            if (found == null) {
                found = new Registry(app);
                REGISTRIES.put(app, found);
            }
            registry = found;
        }
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        registry.add(request, pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        registry.remove(pendingIntent);
        return Tasks.forResult(null);
    }

    private static final class Entry {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        boolean inside;

        Entry(Geofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }

    private static final class Registry implements LocationListener {
        private final Context context;
        private final LocationManager manager;
        private final List<Entry> entries = new ArrayList<>();

        Registry(Context context) {
            this.context = context;
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        void add(GeofencingRequest request, PendingIntent pendingIntent) {
            if (entries.isEmpty()) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
            }
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            ArrayList<Entry> added = new ArrayList<>();
            for (Geofence geofence : request.geofences) {
                Entry entry = new Entry(geofence, pendingIntent);
                entry.inside = last != null && contains(geofence, last);
                added.add(entry);
            }
            entries.addAll(added);
            if ((request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                ArrayList<Entry> inside = new ArrayList<>();
                for (Entry entry : added) {
                    if (entry.inside) {
                        inside.add(entry);
                    }
                }
                report(Geofence.GEOFENCE_TRANSITION_ENTER, inside);
            }
        }

        void remove(PendingIntent pendingIntent) {
            entries.removeIf(entry -> entry.pendingIntent.equals(pendingIntent));
            if (entries.isEmpty()) {
                manager.removeUpdates(this);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            ArrayList<Entry> entered = new ArrayList<>();
            ArrayList<Entry> exited = new ArrayList<>();
            for (Entry entry : entries) {
                boolean inside = contains(entry.geofence, location);
                if (inside != entry.inside) {
                    entry.inside = inside;
                    (inside ? entered : exited).add(entry);
                }
            }
            report(Geofence.GEOFENCE_TRANSITION_ENTER, entered);
            report(Geofence.GEOFENCE_TRANSITION_EXIT, exited);
        }

        /** One intent per PendingIntent, naming the geofences that asked for this transition. */
        private void report(int transition, List<Entry> changed) {
            Map<PendingIntent, ArrayList<String>> ids = new LinkedHashMap<>();
            for (Entry entry : changed) {
                if ((entry.geofence.transitionTypes & transition) != 0) {
                    ids.computeIfAbsent(entry.pendingIntent, k -> new ArrayList<>()).add(entry.geofence.getRequestId());
                }
            }
            for (Map.Entry<PendingIntent, ArrayList<String>> target : ids.entrySet()) {
                Intent fillIn = new Intent().putExtra(EXTRA_TRANSITION, transition).putStringArrayListExtra(EXTRA_IDS, target.getValue());
                try {
                    target.getKey().send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException ignored) {
                }
            }
        }

        private static boolean contains(Geofence geofence, Location location) {
            float[] distance = new float[1];
            Location.distanceBetween(geofence.latitude, geofence.longitude, location.getLatitude(), location.getLongitude(), distance);
            return distance[0] <= geofence.radius;
        }
    }
}
