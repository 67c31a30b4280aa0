package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import androidx.recyclerview.widget.RecyclerView;

import com.brivevik.truesa.utils.BrivevikConstants;
import com.brivevik.truesa.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * SAR actions: from the SAR's details, reject (a reason needed) and close the SAR (global stand-down); from
 * Home's card, extend (near its end), modify the time (every lock accepted) and, for a shared site's pending
 * SAR, request site access (the SAR is cloned to the other tenant, then the other app is opened); and
 * accept an assigned task from its card (a SAR is raised for it).
 */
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

        reject(dialog, "Generator on site is down");
        assertEquals("Generator on site is down", rig.backend.lastEvent("reject-sar").optString("rejectionReason"));
        // back to Home, which reloads; the SAR is now history
        JobRig.waitFor(() -> startedHome(details));
        assertEquals("rejected", rig.backend.sar(sar.optString("siteAccessRequestId")).optJSONObject("synopsisFields").optString("status"));
    }

    @Test
    public void aSarWithoutLocksIsRejectedToo() {
        JSONObject sar = rig.backend.addSar("new", "Kilo Yard");
        WorkOrderDetailsActivity details = openDetails(sar);

        details.findViewById(R.id.rejectButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        reject(dialog, "Site is closed");
        assertEquals("Site is closed", rig.backend.lastEvent("reject-sar").optString("rejectionReason"));
    }

    @Test
    public void aTaskWithoutLocksIsRejectedFromTheCard() {
        JSONObject task = rig.backend.addSar("new", "Lima Park");
        cardView(openHome(task), R.id.rejectButton).performClick();
        reject(ShadowDialog.getLatestDialog(), "Site is closed");
        assertEquals(task.optString("siteAccessRequestId"), rig.backend.lastEvent("reject-sar").optString("siteAccessRequestId"));
    }

    /** Picks "other", types the reason, submits and confirms the device PIN; waits for the event. */
    private void reject(Dialog dialog, String reason) {
        ((RadioButton) dialog.findViewById(R.id.rej_radio_btn4)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.ed_rejection_reason)).setText(reason);
        dialog.findViewById(R.id.submitBtn).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("reject-sar") != null);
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

    @Test
    public void extendFromTheCardNearTheSarsEnd() throws JSONException {
        JSONObject sar = rig.backend.addSar("approved", "Foxtrot Yard", "other");
        String end = utc(System.currentTimeMillis() + 10 * 60000L);
        sar.getJSONObject("detailedFields").put("truesaEndDateTime", end).put("endDateTime", end);
        // access is enabled on its lock (a SAR whose locks are all accepted offers Modify instead)
        sar.getJSONObject("synopsisFields").getJSONArray("lockTypes").getJSONObject(0).getJSONArray("physicalLocks").getJSONObject(0)
                .put("lockStatus", "enabled");
        HomeActivity home = openHome(sar);

        cardView(home, R.id.btnExtendSAR).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submitBtn).performClick();
        // no length chosen: the dialog says so and nothing is sent
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_msg_layout1).getVisibility());
        dialog.findViewById(R.id.rej_radio_btn2).performClick();
        dialog.findViewById(R.id.submitBtn).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("extend-sar") != null);
        assertEquals(60, rig.backend.lastEvent("extend-sar").optInt("extendTime"));
        assertTrue(sar.getJSONObject("detailedFields").getBoolean("sarExtended"));
    }

    @Test
    public void anEmptyExtendSettingOffersTheDefaultLengths() throws JSONException {
        // a blank setting as remote config hands it over: an empty string, but not the "" literal
        BrivevikConstants.SAR_EXTEND_VALUES = new String("");
        JSONObject sar = rig.backend.addSar("approved", "Golf Ridge", "other");
        String end = utc(System.currentTimeMillis() + 10 * 60000L);
        sar.getJSONObject("detailedFields").put("truesaEndDateTime", end).put("endDateTime", end);
        sar.getJSONObject("synopsisFields").getJSONArray("lockTypes").getJSONObject(0).getJSONArray("physicalLocks").getJSONObject(0)
                .put("lockStatus", "enabled");

        cardView(openHome(sar), R.id.btnExtendSAR).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("30 Mins", ((TextView) dialog.findViewById(R.id.rej_radio_btn1)).getText().toString());
        assertEquals("2 Hours", ((TextView) dialog.findViewById(R.id.rej_radio_btn3)).getText().toString());
    }

    @Test
    public void modifyTimeFromTheCardOnceEveryLockIsAccepted() throws JSONException {
        JSONObject sar = rig.backend.addSar("approved", "Golf Field", "other");
        JSONObject lock = sar.getJSONObject("synopsisFields").getJSONArray("lockTypes").getJSONObject(0).put("status", "accepted");
        lock.getJSONArray("physicalLocks").getJSONObject(0).put("lockStatus", "accepted");
        HomeActivity home = openHome(sar);

        cardView(home, R.id.btnModifySchedule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String today = ((EditText) dialog.findViewById(R.id.ed_start_date)).getText().toString();
        ((EditText) dialog.findViewById(R.id.ed_start_time)).setText("0:05");
        ((EditText) dialog.findViewById(R.id.ed_end_date)).setText(today);
        ((EditText) dialog.findViewById(R.id.ed_end_time)).setText("23:55");
        dialog.findViewById(R.id.submitBtn).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("modify-sar") != null);
        assertEquals(Utility.convertLocalDateToUTC(today + " 0:05:00"), rig.backend.lastEvent("modify-sar").optString("startTime"));
        assertEquals(Utility.convertLocalDateToUTC(today + " 23:55:00"), rig.backend.lastEvent("modify-sar").optString("endTime"));
        // Home's next fetch shows the new times on the card
        JobRig.waitFor(() -> !HomeActivity.networkActivityInProgress
                && HomeActivityTest.listTexts(home).containsAll(List.of(cardTime(today, "0:05"), cardTime(today, "23:55"))));
    }

    @Test
    public void requestSiteAccessClonesASharedSitesSarThenOffersTheOtherApp() throws JSONException {
        JSONObject sar = rig.backend.addSar("pending", "Hotel Ridge", "other");
        sar.getJSONObject("synopsisFields").put("siteOwner", "MAST").put("createdBySharedUser", true)
                .put("createdForSharedSite", true).put("SamsSARCreated", false);
        HomeActivity home = openHome(sar);

        cardView(home, R.id.btn_request_site_access).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("truesa-clone-sar") != null);
        JSONObject clone = rig.backend.lastEvent("truesa-clone-sar");
        assertEquals(sar.optString("siteAccessRequestId"), clone.optString("siteAccessRequestId"));
        assertEquals("VAMS", clone.optString("fromTenant"));
        assertEquals("MAST", clone.optString("toTenant"));
        // no other app is installed: the user is asked to install it, and Install opens its store page
        JobRig.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("not installed"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobRig.idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.mast.truesa", store.getDataString());
    }

    @Test
    public void acceptATaskFromTheCardRaisesItsSar() throws JSONException {
        JSONObject task = rig.backend.addSar("new", "India Park", "other");
        String taskId = task.optString("siteAccessRequestId");
        HomeActivity home = openHome(task);

        cardView(home, R.id.createSARButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // prefilled from the task
        assertEquals(taskId, ((EditText) dialog.findViewById(R.id.ed_site_id)).getText().toString());
        String today = ((EditText) dialog.findViewById(R.id.ed_start_date)).getText().toString();
        ((EditText) dialog.findViewById(R.id.ed_site_description)).setText("Replace the rectifier");
        dialog.findViewById(R.id.rb_red_zone).performClick();
        ((EditText) dialog.findViewById(R.id.ed_start_time)).setText("0:05");
        ((EditText) dialog.findViewById(R.id.ed_end_date)).setText(today);
        ((EditText) dialog.findViewById(R.id.ed_end_time)).setText("23:55");
        dialog.findViewById(R.id.submitBtn).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("create-sar") != null);
        JSONObject sent = rig.backend.lastEvent("create-sar");
        assertEquals(taskId, sent.optString("refSarID"));
        assertEquals(task.getJSONObject("synopsisFields").getString("wfmTaskID"), sent.optString("wfmTaskID"));
        assertEquals("Red zone", sent.optString("zone"));
        assertEquals("Replace the rectifier", sent.optString("remedySiteAccessReason"));
        assertEquals(3, sent.optInt("sarType"));
        assertEquals(Utility.convertLocalDateToUTC(today + " 0:05:00"), sent.optString("startTime"));
        assertEquals(Utility.convertLocalDateToUTC(today + " 23:55:00"), sent.optString("endTime"));
        // the user is told, and Home's next fetch lists the new SAR
        JobRig.waitFor(() -> "Site access request created".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_message)).getText().toString()));
        JobRig.waitFor(() -> !HomeActivity.networkActivityInProgress && HomeActivityTest.listTexts(home).stream()
                .filter(t -> t.startsWith("Task ID: ")).distinct().count() == 2);
        assertTrue(HomeActivityTest.listTexts(home).containsAll(List.of(cardTime(today, "0:05"), cardTime(today, "23:55"))));
    }

    private HomeActivity openHome(JSONObject sar) {
        HomeActivity home = rig.start(HomeActivity.class);
        String id = sar.optString("siteAccessRequestId");
        JobRig.waitFor(() -> LocalDb.getWorkOrderData(id, null) != null && !HomeActivity.networkActivityInProgress
                && HomeActivityTest.listTexts(home).contains(sar.optJSONObject("synopsisFields").optString("siteName")));
        return home;
    }

    /** A view of the (only) card on Home's list, laid out as shown. */
    private static View cardView(HomeActivity home, int viewId) {
        HomeActivityTest.listTexts(home);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        JobRig.idle();
        View view = list.findViewById(viewId);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    /** How Home's card shows a date and time typed into the SAR forms. */
    private static String cardTime(String date, String time) {
        try {
            return new SimpleDateFormat("MMM dd, yyyy HH:mm").format(new SimpleDateFormat("yyyy/MM/dd H:mm").parse(date + " " + time));
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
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
