package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.assaabloy.cliq.sdk.CliqKeyRig;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.standin.StandInRpServer;
import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.cliq.CliqBLELockManagement;
import com.brivevik.truesa.ui.activity.site_condition_reporting.SectionSelectionActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Enable, open with the paired CLIQ key and stand down from the SAR's details, as Home's card opens
 * them, against the backend stand-in, the key stand-in and the remote programming stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class CliqLockOpeningJobTest {
    private JobRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new JobRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void cliqKeyIsUpdatedGivenItsPinAndActivatedThenStandsDown() throws Exception {
        CliqKeyRig keys = new CliqKeyRig();
        setStatic(CliqBLELockManagement.class, "cliqBleLockManagement", null);
        // paired earlier and advertising now
        LocalDb.saveCliqKeyMacAddress(keys.key.getDevice().getAddress());
        keys.scan();
        shadowOf(rig.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JSONObject sar = rig.backend.addSar("approved", "Foxtrot Hill", "cliq");
        // the key still has the PIN it came with; the server hands it out with the user's new PIN
        rig.backend.provisioned.put("cliq", new JSONObject().put("initialPin", "1234").put("newPin", "5678"));
        try (StandInRpServer remote = new StandInRpServer((CliqIdentity) getStatic(CliqKeyRig.class, "IDENTITY"),
                (CliqAesKey) getStatic(CliqKeyRig.class, "K_CONNECT"))) {
            rig.backend.cliqRemoteUrl = remote.getUrl();
            WorkOrderDetailsActivity enabling = openDetails(sar);

            click(enabling, R.id.enableAccessCliqButton);
            rig.confirmDevicePin(true);
            await(() -> enabling.getString(R.string.access_enabled).equals(message(enabling)));
            // Open follows the server's next list, which Home syncs after the enable; the card opens it afresh.
            WorkOrderDetailsActivity details = reopenWhenSynced(enabling, sar, "enabled");

            click(details, R.id.requestAccessCliqButton);
            rig.confirmDevicePin(true);
            // opening leads on to the site condition report
            await(() -> startedScreen(details).equals(SectionSelectionActivity.class.getName()));
            assertEquals(1, remote.getResponsesReceived());
            assertArrayEquals(new int[]{5, 6, 7, 8}, keys.key.getPin());
            assertTrue(keys.key.isActivated());
            assertEquals("opened", rig.backend.lastEvent("lock-operated").optString("operation"));

            click(details, R.id.standDownCliqButton);
            await(() -> details.getString(R.string.stand_down_completed).equals(message(details)));
            assertEquals("closed", rig.backend.lastEvent("lock-operated").optString("operation"));
            assertEquals(physicalLockId(sar), rig.backend.lastEvent("stand-down").optString("lockId"));
        }
    }

    /** Home syncs the SAR, then its card's View Details opens the screen with the card's extras. */
    private WorkOrderDetailsActivity openDetails(JSONObject sar) {
        rig.start(HomeActivity.class);
        return card(sar);
    }

    private WorkOrderDetailsActivity card(JSONObject sar) {
        String id = sar.optString("siteAccessRequestId");
        await(() -> LocalDb.getWorkOrderData(id, null) != null);
        Intent card = new Intent(rig.app, WorkOrderDetailsActivity.class).putExtra("siteAccessId", id)
                .putExtra("current_state", LocalDb.getWorkOrderData(id, null).getWorkOrderData().getWo_category());
        return rig.start(card, WorkOrderDetailsActivity.class);
    }

    private WorkOrderDetailsActivity reopenWhenSynced(WorkOrderDetailsActivity details, JSONObject sar, String status) {
        String id = sar.optString("siteAccessRequestId");
        await(() -> !HomeActivity.networkActivityInProgress && status.equals(LocalDb.getWorkOrderData(id, null).getWorkOrderData()
                .getSynopsisFields().getLockTypes().get(0).getPhysicalLockStatus().get(0).getLockStatus()));
        details.finish();
        return card(sar);
    }

    private static String physicalLockId(JSONObject sar) {
        return sar.optJSONObject("synopsisFields").optJSONArray("lockTypes").optJSONObject(0)
                .optJSONArray("physicalLocks").optJSONObject(0).optString("lockId");
    }

    private static void click(WorkOrderDetailsActivity details, int id) {
        // as a user waits for Home's refresh and the last message to go
        await(() -> !HomeActivity.networkActivityInProgress && !details.isShowingOverlayDialog());
        View button = find(details, id);
        assertTrue("enabled", button.isEnabled());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(WorkOrderDetailsActivity details) {
        return details.isShowingOverlayDialog() ? ((TextView) details.findViewById(R.id.overlay_msg_tv1)).getText().toString() : "";
    }

    private static String startedScreen(WorkOrderDetailsActivity details) {
        Intent next = shadowOf(details).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
    }

    /**
     * Runs every looper (the key SDK's background ones too) and moves the main clock on, until done
     * holds (30 s at most).
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static View find(WorkOrderDetailsActivity details, int id) {
        View found = find(details.getWindow().getDecorView(), id);
        assertFalse("no view " + id, found == null);
        return found;
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object getStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
