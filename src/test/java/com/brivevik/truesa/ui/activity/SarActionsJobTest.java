package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** SAR actions from the SAR's details: reject (a reason needed), and close the SAR (global stand-down). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class SarActionsJobTest {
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
    public void rejectNeedsAReasonThenGoesToTheServer() {
        JSONObject sar = rig.backend.addSar("new", "Alpha Tower", "other");
        WorkOrderDetailsActivity details = openDetails(sar);

        details.findViewById(R.id.rejectButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submitBtn).performClick();
        JobRig.idle();
        // no reason: the dialog says so and nothing is sent
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_msg_layout1).getVisibility());
        assertNull(rig.backend.lastEvent("reject-sar"));

        ((RadioButton) dialog.findViewById(R.id.rej_radio_btn4)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.ed_rejection_reason)).setText("Generator on site is down");
        dialog.findViewById(R.id.submitBtn).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("reject-sar") != null);
        assertEquals("Generator on site is down", rig.backend.lastEvent("reject-sar").optString("rejectionReason"));
        // back to Home, which reloads; the SAR is now history
        JobRig.waitFor(() -> startedHome(details));
        assertEquals("rejected", rig.backend.sar(sar.optString("siteAccessRequestId")).optJSONObject("synopsisFields").optString("status"));
    }

    @Test
    public void closeSarStandsDownEveryLock() {
        JSONObject sar = rig.backend.addSar("approved", "Bravo Hill", "other");
        WorkOrderDetailsActivity details = openDetails(sar);

        details.findViewById(R.id.closeSARButton).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("global-stand-down") != null);
        assertEquals(sar.optString("siteAccessRequestId"), rig.backend.lastEvent("global-stand-down").optString("siteAccessRequestId"));
        JobRig.waitFor(() -> startedHome(details));
        assertEquals("stand-down", rig.backend.sar(sar.optString("siteAccessRequestId")).optJSONObject("synopsisFields")
                .optJSONArray("lockTypes").optJSONObject(0).optString("status"));
    }

    /** Home syncs the SAR, then its card's View Details opens the screen with the card's extras. */
    private WorkOrderDetailsActivity openDetails(JSONObject sar) {
        rig.start(HomeActivity.class);
        String id = sar.optString("siteAccessRequestId");
        JobRig.waitFor(() -> LocalDb.getWorkOrderData(id, null) != null && !HomeActivity.networkActivityInProgress);
        Intent card = new Intent(rig.app, WorkOrderDetailsActivity.class).putExtra("siteAccessId", id)
                .putExtra("current_state", LocalDb.getWorkOrderData(id, null).getWorkOrderData().getWo_category());
        WorkOrderDetailsActivity details = rig.start(card, WorkOrderDetailsActivity.class);
        assertTrue(details.findViewById(R.id.acceptRejectSection) != null);
        return details;
    }

    /** Whether the screen has started Home (other screens it started are passed over). */
    private static boolean startedHome(WorkOrderDetailsActivity details) {
        for (Intent next = shadowOf(details).getNextStartedActivity(); next != null; next = shadowOf(details).getNextStartedActivity()) {
            if (next.getComponent() != null && HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
