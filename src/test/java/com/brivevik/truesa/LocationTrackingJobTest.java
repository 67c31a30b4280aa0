package com.brivevik.truesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.brivevik.truesa.broadcastreceiver.LocationAlarmBroadcastReceiver;
import com.brivevik.truesa.location.LocationService;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Location tracking: an accepted SAR starts it, fixes near the site reach Firebase, and boot and the alarm restart it. */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackingJobTest {
    // where the backend puts every site
    private static final double SITE_LAT = -26.2041;
    private static final double SITE_LNG = 28.0473;

    private JobRig rig;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        rig = new JobRig();
        locations = (LocationManager) rig.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void acceptedSarStartsTrackingAndFixesNearTheSiteReachFirebase() throws Exception {
        String sar = rig.backend.addSar("approved", "Alpha Tower", "other").getString("siteAccessRequestId");
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent[] start = new Intent[1];
        JobRig.waitFor(() -> (start[0] = startedTracking()) != null);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start[0]).create().startCommand(0, 1);

        fix(SITE_LAT + 0.001, SITE_LNG);
        List<Map<String, Object>> tracks = tracksOf(sar);
        assertEquals(1, tracks.size());
        assertEquals(JobRig.UID, tracks.get(0).get("userId"));
        Map<?, ?> point = (Map<?, ?>) ((List<?>) tracks.get(0).get("tracks")).get(0);
        assertEquals(String.valueOf(SITE_LAT + 0.001), ((Map<?, ?>) point.get("loc")).get("lat"));

        // far from the site the SAR still runs, so tracking goes on but nothing is sent
        fix(SITE_LAT + 1, SITE_LNG);
        assertEquals(1, tracksOf(sar).size());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void bootAndTheAlarmStartTrackingOnlyForAnAcceptedSarNearItsSite() throws Exception {
        rig.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        alarm();
        assertNull("no SAR accepted", startedTracking());

        rig.backend.addSar("approved", "Alpha Tower", "other");
        Robolectric.buildActivity(HomeActivity.class).setup();
        JobRig.waitFor(() -> startedTracking() != null);

        rig.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobRig.idle();
        assertTrue("boot", startedTracking() != null);

        fix(SITE_LAT + 1, SITE_LNG);
        startedTracking(); // Home's own refresh meanwhile
        alarm();
        assertNull("far from the site", startedTracking());
        fix(SITE_LAT + 0.01, SITE_LNG);
        startedTracking();
        alarm();
        assertTrue("near the site", startedTracking() != null);
    }

    @Test
    public void afterTheSarHasEndedTrackingStopsAwayFromEverySite() throws Exception {
        JSONObject sar = rig.backend.addSar("approved", "Alpha Tower", "other");
        sar.getJSONObject("detailedFields").put("truesaEndDateTime", sar.getJSONObject("detailedFields").getString("truesaStartDateTime"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent[] start = new Intent[1];
        JobRig.waitFor(() -> (start[0] = startedTracking()) != null);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start[0]).create().startCommand(0, 1);

        fix(SITE_LAT + 0.001, SITE_LNG);
        assertFalse("still near the site", shadowOf(service.get()).isStoppedBySelf());
        fix(SITE_LAT + 1, SITE_LNG);
        assertTrue("away from every site", shadowOf(service.get()).isStoppedBySelf());
    }

    /** The location alarm going off, as AlarmManager delivers it. */
    private void alarm() {
        rig.app.sendBroadcast(new Intent(rig.app, LocationAlarmBroadcastReceiver.class));
        JobRig.idle();
    }

    private Intent startedTracking() {
        for (Intent next; (next = shadowOf(rig.app).getNextStartedService()) != null; ) {
            if (LocationService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** A GPS fix half a minute after the last, as the service's request interval asks. */
    private void fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        JobRig.idle();
    }

    /** What LocationService wrote to the Firebase stand-in for that SAR. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tracksOf(String sar) throws Exception {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        Field field = FirebaseDatabase.class.getDeclaredField("values");
        field.setAccessible(true);
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (db) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) field.get(db)).entrySet()) {
                if (e.getKey().startsWith("users/") && sar.equals(((Map<String, Object>) e.getValue()).get("siteAccessRequestId"))) {
                    out.add((Map<String, Object>) e.getValue());
                }
            }
        }
        return out;
    }
}
