package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The menu behind the licence check: the profile the backend holds, and the four kinds of SAR sent as create-sar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class MenuJobTest {
    private JobRig rig;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // As in a fresh process: no sync left running by an earlier test's Home (a static flag).
        HomeActivity.networkActivityInProgress = false;
        rig = new JobRig();
        rig.backend.addSar("new", "Alpha Tower", "other");
        home = rig.start(HomeActivity.class);
        LocationManager location = home.getSystemService(LocationManager.class);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    /** Opens the menu from Home's toolbar and taps an entry; returns the dialog it opens. */
    private Dialog menu(int entry) {
        home.findViewById(R.id.right_menu1).performClick();
        JobRig.idle();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        JobRig.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /** Fills the times (tomorrow 09:00 to 17:00) and taps Submit. */
    private void submit(Dialog d) {
        type(d, R.id.ed_start_date, day(1));
        type(d, R.id.ed_start_time, "9:00");
        type(d, R.id.ed_end_date, day(1));
        type(d, R.id.ed_end_time, "17:00");
        d.findViewById(R.id.submitBtn).performClick();
        JobRig.idle();
    }

    /** Submits, confirms the device PIN the kit asks for, and returns the create-sar the backend took. */
    private JSONObject create(Dialog d) {
        int before = count();
        submit(d);
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> count() > before && !d.isShowing());
        return rig.backend.lastEvent("create-sar");
    }

    private int count() {
        int n = 0;
        for (JSONObject e : rig.backend.events) {
            if ("create-sar".equals(e.optString("eventName"))) {
                n++;
            }
        }
        return n;
    }

    private static List<String> snackbars(Dialog d) {
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void profileShowsTheBackendsUserAndEachKindOfSarIsCreated() throws Exception {
        JobRig.waitFor(() -> LocalDb.getUserDetailsObj() != null && rig.backend.lastEvent("profile-info") != null
                && !HomeActivity.networkActivityInProgress);
        Dialog profile = menu(R.id.viewProfile_layout);
        assertEquals("Thandi Nkosi", text(profile, R.id.textView21));
        assertEquals("M: +27821234567", text(profile, R.id.textView22));
        assertEquals("E: " + JobRig.UID, text(profile, R.id.textView23));
        assertEquals("User ID", text(profile, R.id.userIDLable));
        assertEquals(JobRig.UID, text(profile, R.id.userIDValue));
        assertEquals("Date joined", text(profile, R.id.textView24));
        profile.findViewById(R.id.imageView12).performClick();
        JobRig.idle();

        Dialog maintenance = menu(R.id.maintenanceSAR_layout);
        assertEquals("Maintenance SAR", text(maintenance, R.id.title));
        assertEquals(View.GONE, maintenance.findViewById(R.id.rl_wfm_id).getVisibility());
        type(maintenance, R.id.ed_remedy_number, "CRQ000123");
        type(maintenance, R.id.ed_site_id, "ST1001 Alpha Tower");
        type(maintenance, R.id.ed_site_description, "Replace the rectifier");
        maintenance.findViewById(R.id.rb_red_zone).performClick();
        JSONObject sent = create(maintenance);
        assertEquals(2, sent.getInt("sarType"));
        assertEquals("CRQ000123", sent.getString("remedySarTaskRefNumber"));
        assertEquals("ST1001", sent.getString("remedySarRefNumber"));
        assertEquals("Replace the rectifier", sent.getString("remedySiteAccessReason"));
        assertEquals("Red zone", sent.getString("zone"));
        // the next fetch brings the new SAR to Home's list
        JobRig.waitFor(() -> HomeActivityTest.listTexts(home).contains("Task ID: SAR1002"));

        Dialog adhoc = menu(R.id.adhocSAR_layout);
        assertEquals("Adhoc SAR", text(adhoc, R.id.title));
        type(adhoc, R.id.ed_site_id, "ST1001 Alpha Tower");
        Spinner reasons = adhoc.findViewById(R.id.select_speaker_spinner);
        assertEquals("Select the site access reason", reasons.getSelectedItem().toString());
        int before = count();
        submit(adhoc);
        JobRig.waitFor(() -> !snackbars(adhoc).isEmpty());
        assertEquals("[Select the Site Access Reason in order to proceed]", snackbars(adhoc).toString());
        assertEquals(before, count());
        reasons.setSelection(2);
        sent = create(adhoc);
        assertEquals(4, sent.getInt("sarType"));
        assertEquals("Fault repair", sent.getString("remedySiteAccessReason"));
        assertEquals("Gate Entry", sent.getString("zone"));
        assertFalse(sent.has("remedySarTaskRefNumber"));

        Dialog wfm = menu(R.id.manualSAR_layout);
        assertEquals("Manual WFM", text(wfm, R.id.title));
        assertEquals(View.VISIBLE, wfm.findViewById(R.id.rl_wfm_id).getVisibility());
        assertTrue(wfm.findViewById(R.id.ed_wfm_task_id).isShown());
        type(wfm, R.id.ed_wfm_task_id, "WFM-77");
        type(wfm, R.id.ed_site_id, "ST1001 Alpha Tower");
        type(wfm, R.id.ed_site_description, "Generator service");
        sent = create(wfm);
        assertEquals(3, sent.getInt("sarType"));
        assertEquals("WFM-77", sent.getString("wfmTaskID"));

        Dialog streamline = menu(R.id.manualStreamlineSAR_layout);
        assertEquals("Streamline SAR", text(streamline, R.id.title));
        type(streamline, R.id.ed_streamline_task_id, "SL-9");
        type(streamline, R.id.ed_site_description, "Fibre splice");
        sent = create(streamline);
        assertEquals(4, sent.getInt("sarType"));
        assertEquals("SL-9", sent.getString("streamlineTaskID"));
    }

    @Test
    public void aStartPickedAt22EndsThreeHoursLaterOnTheNextDay() {
        Dialog maintenance = menu(R.id.maintenanceSAR_layout);
        maintenance.findViewById(R.id.ed_start_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobRig.idle();
        assertEquals("22:30", text(maintenance, R.id.ed_start_time));
        assertEquals("1:30", text(maintenance, R.id.ed_end_time));
    }

    /**
     * Submits with the given times and returns the refusal shown, once it has left (see
     * JobRig.waitGone); nothing reaches the backend.
     */
    private String refusal(Dialog d, String startDate, String startTime, String endDate, String endTime) {
        type(d, R.id.ed_start_date, startDate);
        type(d, R.id.ed_start_time, startTime);
        type(d, R.id.ed_end_date, endDate);
        type(d, R.id.ed_end_time, endTime);
        d.findViewById(R.id.submitBtn).performClick();
        JobRig.waitFor(() -> !snackbars(d).isEmpty());
        List<String> shown = snackbars(d);
        assertEquals(shown.toString(), 1, shown.size());
        assertTrue(d.isShowing());
        JobRig.waitFor(() -> snackbars(d).isEmpty());
        return shown.get(0);
    }

    @Test
    public void theSarFormRefusesMissingIdsPastOrBackwardTimesAndLocationOff() {
        Dialog maintenance = menu(R.id.maintenanceSAR_layout);
        type(maintenance, R.id.ed_site_id, "ST1001 Alpha Tower");
        type(maintenance, R.id.ed_site_description, "Replace the rectifier");
        assertEquals("Enter valid Remedy ID/ Incident Number/ CRQ Number", refusal(maintenance, day(1), "9:00", day(1), "17:00"));
        maintenance.dismiss();

        Dialog wfm = menu(R.id.manualSAR_layout);
        type(wfm, R.id.ed_site_id, "ST1001 Alpha Tower");
        type(wfm, R.id.ed_site_description, "Generator service");
        assertEquals("Enter valid WFM task ID", refusal(wfm, day(1), "9:00", day(1), "17:00"));
        wfm.dismiss();

        Dialog adhoc = menu(R.id.adhocSAR_layout);
        ((Spinner) adhoc.findViewById(R.id.select_speaker_spinner)).setSelection(1);
        assertEquals("Enter valid BS_Number/Site Name/Atoll_ID/Object_Key_Ref", refusal(adhoc, day(1), "9:00", day(1), "17:00"));
        adhoc.dismiss();

        Dialog streamline = menu(R.id.manualStreamlineSAR_layout);
        type(streamline, R.id.ed_streamline_task_id, "SL-9");
        type(streamline, R.id.ed_site_description, "Fibre splice");
        assertEquals("Select valid Start date, SAR should not be for past days", refusal(streamline, day(-1), "9:00", day(1), "17:00"));
        streamline.dismiss();

        Dialog backwards = menu(R.id.maintenanceSAR_layout);
        type(backwards, R.id.ed_remedy_number, "CRQ000123");
        type(backwards, R.id.ed_site_id, "ST1001 Alpha Tower");
        type(backwards, R.id.ed_site_description, "Replace the rectifier");
        assertEquals("Select valid Start date time and End date time", refusal(backwards, day(1), "17:00", day(1), "9:00"));
        backwards.dismiss();

        shadowOf(home.getSystemService(LocationManager.class)).setLocationEnabled(false);
        shadowOf(home.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Dialog off = menu(R.id.manualStreamlineSAR_layout);
        type(off, R.id.ed_streamline_task_id, "SL-9");
        type(off, R.id.ed_site_description, "Fibre splice");
        assertEquals(home.getString(R.string.error_location_off), refusal(off, day(1), "9:00", day(1), "17:00"));
        assertEquals(null, rig.backend.lastEvent("create-sar"));
    }
}
