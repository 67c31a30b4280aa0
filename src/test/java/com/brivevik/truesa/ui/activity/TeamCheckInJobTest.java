package com.brivevik.truesa.ui.activity;

import static com.brivevik.truesa.ui.activity.SiteConditionJobTest.find;
import static com.brivevik.truesa.ui.activity.SiteConditionJobTest.shownThenGone;
import static com.brivevik.truesa.ui.activity.SiteConditionJobTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.model.WorkOrderOptions;
import com.brivevik.truesa.model.TeamCheckIn;
import com.brivevik.truesa.model.TrueIdData;
import com.brivevik.truesa.ui.activity.teamcheckin.MobileNumberActivity;
import com.brivevik.truesa.ui.activity.teamcheckin.ScanIdDocument;
import com.brivevik.truesa.ui.activity.teamcheckin.SelfieDescriptionActivity;
import com.brivevik.truesa.ui.activity.teamcheckin.TeamCheckInDataHolder;
import com.brivevik.truesa.ui.activity.teamcheckin.UpdatedTeamListActivity;
import com.privito.icryptokit.trueid.selfie.SelfieCapture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Team check-in for a SAR: the team from the server, a member deleted and added back, a new member
 * checked in; and from the SAR's screen the multiple-teams report and the reason for no check-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamCheckInJobTest {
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
    public void teamIsListedChangedAndANewMemberChecksIn() throws Exception {
        String sarId = rig.backend.addSar("enabled", "India Peak", "other").getString("siteAccessRequestId");
        rig.backend.addTeamMember(sarId, "Sipho", "Dlamini", "8001015009087");
        rig.backend.addTeamMember(sarId, "Lerato", "Mokoena", "9002026009088");
        // as the SAR's "Team check-in" starts it
        TeamCheckIn checkIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
        checkIn.setSiteID(sarId);
        checkIn.setUserId(JobRig.UID);
        checkIn.setMobileNumber("");
        checkIn.setTrueIdData(new TrueIdData());
        checkIn.setSelfieBase64ImageString("");
        UpdatedTeamListActivity list = rig.start(UpdatedTeamListActivity.class);
        TextView current = list.findViewById(R.id.counter_currentlyCheckedIn);
        JobRig.waitFor(() -> current.getText().toString().equals("2"));
        assertTrue(withText(list, "Sipho Dlamini").isShown());

        View sipho = row(list, R.id.rv_currently_checked_in, 0);
        String document = ((TextView) sipho.findViewById(R.id.tvDocumentId)).getText().toString();
        sipho.findViewById(R.id.btnDelete).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> current.getText().toString().equals("1"));
        assertEquals(1, rig.backend.team(sarId).length());
        shownThenGone(list.getWindow().getDecorView(), "Team member deleted successfully.");

        RecyclerView previous = list.findViewById(R.id.rv_previously_checked_in);
        for (int i = 0; i < previous.getAdapter().getItemCount(); i++) {
            View member = row(list, R.id.rv_previously_checked_in, i);
            if (((TextView) member.findViewById(R.id.tvDocumentId)).getText().toString().equals(document)) {
                member.findViewById(R.id.btnAdd).performClick();
            }
        }
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> current.getText().toString().equals("2"));
        assertEquals(2, rig.backend.team(sarId).length());
        shownThenGone(list.getWindow().getDecorView(), "Team member added successfully.");

        drain(list);
        list.findViewById(R.id.btnAdd).performClick();
        ScanIdDocument scan = rig.start(nextScreen(list), ScanIdDocument.class);
        scan.findViewById(R.id.btn_next_document_number).performClick();
        JobRig.idle();
        withText(scan, "Please enter Identity document number to continue");
        ((EditText) scan.findViewById(R.id.edIdentityDocumentNumber)).setText("7503035009089");
        scan.findViewById(R.id.btn_next_document_number).performClick();
        SelfieDescriptionActivity selfie = rig.start(nextScreen(scan), SelfieDescriptionActivity.class);
        selfie.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult liveness = shadowOf(selfie).getNextStartedActivityForResult();
        SelfieCapture.selfieImage1 = "c2VsZmll"; // the liveness screen's part: no camera here
        shadowOf(selfie).receiveResult(liveness.intent, Activity.RESULT_OK, null);

        MobileNumberActivity mobile = rig.start(nextScreen(selfie), MobileNumberActivity.class);
        EditText number = mobile.findViewById(R.id.edMobileNumber);
        number.setText("082-12");
        mobile.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter a valid mobile number", String.valueOf(number.getError()));
        number.setText("+27821112233");
        mobile.findViewById(R.id.btnSubmit).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("truesa-team-check-in") != null);
        JSONObject sent = rig.backend.lastEvent("truesa-team-check-in");
        assertEquals(sarId, sent.getString("siteAccessRequestId"));
        assertEquals("+27821112233", sent.getString("mobileNumber"));
        assertEquals("7503035009089", sent.getString("documentNumber"));
        assertEquals("c2VsZmll", sent.getString("selfie"));
        JobRig.waitFor(mobile::isFinishing);
        Intent back = nextScreen(mobile);
        assertEquals(UpdatedTeamListActivity.class.getName(), back.getComponent().getClassName());
        // back on the team list, the checked-in member is on the team
        UpdatedTeamListActivity after = rig.start(back, UpdatedTeamListActivity.class);
        TextView team = after.findViewById(R.id.counter_currentlyCheckedIn);
        JobRig.waitFor(() -> team.getText().toString().equals("3"));
        View joined = row(after, R.id.rv_currently_checked_in, 2);
        assertEquals("7503035009089", ((TextView) joined.findViewById(R.id.tvDocumentId)).getText().toString());
        assertEquals("+27821112233", ((TextView) joined.findViewById(R.id.tvMobileNumber)).getText().toString());
    }

    @Test
    public void multipleTeamsAndTheNoCheckInReasonReachTheServer() throws Exception {
        JSONObject sar = rig.backend.addSar("enabled", "Juliet Hill", "other");
        String sarId = sar.getString("siteAccessRequestId");
        rig.start(HomeActivity.class);
        JobRig.waitFor(() -> LocalDb.getWorkOrderData(sarId, WorkOrderOptions.WO_STATE_APPROVED) != null);
        LocationManager location = rig.app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // as the SAR's row on Home opens it
        WorkOrderDetailsActivity details = rig.start(new Intent(rig.app, WorkOrderDetailsActivity.class)
                .putExtra("siteAccessId", sarId).putExtra("current_state", WorkOrderOptions.WO_STATE_APPROVED), WorkOrderDetailsActivity.class);

        details.findViewById(R.id.threedots_iv).performClick();
        details.popup.getMenu().performIdentifierAction(R.id.multiple_team, 0);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btnSubmit).performClick();
        shownThenGone(dialog, "Select at least one option to continue ");
        find(dialog, " Multiple team on-site").performClick();
        assertTrue(dialog.findViewById(R.id.lvMultipleTeam).isShown());
        dialog.findViewById(R.id.btnSubmit).performClick();
        JobRig.waitFor(() -> find(dialog, "Please enter Count of non-team personal") != null);
        ((EditText) dialog.findViewById(R.id.edCountNonTeam)).setText("3");
        dialog.findViewById(R.id.btnSubmit).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("truesa-report-multiple-teams") != null);
        JSONObject teams = rig.backend.lastEvent("truesa-report-multiple-teams");
        assertEquals("yes", teams.getString("multipleTeamOnSite"));
        assertEquals("3", teams.getString("countOfNonTeamPersonal"));
        assertEquals("no", teams.getString("nonBrivevikPersonnelDetected"));

        // after an enable-access the screen asks for the check-in; "No" asks why
        details.showTeamCheckInDialogue();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JobRig.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobRig.waitFor(() -> rig.backend.lastEvent("truesa-no-team-checkin-reason") != null);
        JSONObject reason = rig.backend.lastEvent("truesa-no-team-checkin-reason");
        assertEquals(sarId, reason.getString("siteAccessRequestId"));
        assertTrue(reason.getString("answers"), reason.getString("answers").contains("No team to check-in"));
    }

    private static View row(Activity screen, int list, int position) {
        RecyclerView view = screen.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next screen of the app the screen started. */
    private static Intent nextScreen(Activity screen) {
        Intent next;
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.brivevik.truesa")));
        return next;
    }

    private static void drain(Activity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // earlier starts (the kit's) are not this job's
        }
    }
}
