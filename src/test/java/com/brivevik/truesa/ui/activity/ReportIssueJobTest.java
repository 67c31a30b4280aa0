package com.brivevik.truesa.ui.activity;

import static com.brivevik.truesa.ui.activity.SiteConditionJobTest.find;
import static com.brivevik.truesa.ui.activity.SiteConditionJobTest.shownThenGone;
import static com.brivevik.truesa.ui.activity.SiteConditionJobTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.model.QuestionAnswers;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueDataHolder;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep15Activity;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep1Activity;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep5Activity;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep6Activity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reporting an issue (vandalism) for a SAR: the notice, every step, and the submit to the server; and the
 * short vandalism report from a SAR's card on Home.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueJobTest {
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
    public void reportGoesThroughTheStepsToTheServer() throws Exception {
        JSONObject sar = rig.backend.addSar("enabled", "Golf Ridge", "other");
        // as the SAR's "Report issue" option starts it
        ReportIssue report = ReportIssueDataHolder.getInstance().getReportIssue();
        report.setUserId(JobRig.UID);
        report.setSiteID(sar.getString("siteAccessRequestId"));
        report.setQuestionAnswers(new HashSet<>());
        Activity screen = rig.start(ReportIssueStep1Activity.class);

        DialogFragment notice = (DialogFragment) ((ReportIssueStep1Activity) screen).getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("Report new vandalism", ((TextView) notice.requireView().findViewById(R.id.custom_dialog_title)).getText().toString());
        notice.requireView().findViewById(R.id.btnContinue).performClick();
        JobRig.idle();
        drain(screen);
        screen.findViewById(R.id.btnNext).performClick();
        JobRig.idle();
        withText(screen, "Select at least one option to continue ");
        assertNull(nextScreen(screen));

        for (String option : new String[]{"No", "No", "No", "Patrol", "Unforced", "No", "No", "No", "No", "No", "Apollo"}) {
            withText(screen, option).performClick();
            screen.findViewById(R.id.btnNext).performClick();
            JobRig.idle();
            Intent next = nextScreen(screen);
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            screen = rig.start(next, type);
        }
        assertTrue(screen instanceof ReportIssueStep15Activity);
        withText(screen, "Please take relevant pictures");
        ((EditText) screen.findViewById(R.id.edAdditionalDetails)).setText("Gate chain cut");
        screen.findViewById(R.id.btnSubmit).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("report-issue") != null);

        String answers = rig.backend.lastEvent("report-issue").getString("questionAnswers");
        assertTrue(answers, answers.contains("Has RAN been vandalised?") && answers.contains("Are batteries left on site?")
                && answers.contains("Gate chain cut") && answers.contains("Apollo"));
        Activity last = screen;
        JobRig.waitFor(() -> {
            Intent home = nextScreen(last);
            return home != null && home.getComponent().getClassName().equals(HomeActivity.class.getName());
        });
    }

    @Test
    public void noAfterYesOnDamagedItemsLeavesNoDamagedItems() throws Exception {
        ReportIssue report = ReportIssueDataHolder.getInstance().getReportIssue();
        report.setQuestionAnswers(new HashSet<>());
        Activity screen = rig.start(ReportIssueStep5Activity.class);
        // "Yes" and on, then back to this step and "No"
        for (String option : new String[]{"Yes", "No"}) {
            withText(screen, option).performClick();
            screen.findViewById(R.id.btnNext).performClick();
            JobRig.idle();
            assertEquals(ReportIssueStep6Activity.class.getName(), nextScreen(screen).getComponent().getClassName());
        }
        for (QuestionAnswers answer : report.getQuestionAnswers()) {
            assertNotEquals("Damaged items", answer.getQuestion());
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void vandalismFromACardsMenuIsReportedForItsSar() throws Exception {
        JSONObject[] sars = {rig.backend.addSar("enabled", "Kilo Ridge", "other"), rig.backend.addSar("enabled", "Lima Hill", "other")};
        String[][] picks = {{"Perimeter", "Lock missing"}, {"Structure", "Lock not working"}};
        String[][] sent = {{"Visible Damage to the perimeter", "Lock missing"}, {"Visible Damage to the structure", "Electronics Lock not working"}};
        shadowOf(rig.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = rig.start(HomeActivity.class);
        JobRig.waitFor(() -> !HomeActivity.networkActivityInProgress && HomeActivityTest.listTexts(home).containsAll(List.of("Kilo Ridge", "Lima Hill")));

        for (int i = 0; i < sars.length; i++) {
            String id = sars[i].getString("siteAccessRequestId");
            card(home, sars[i].getJSONObject("synopsisFields").getString("siteName")).findViewById(R.id.threedots_iv).performClick();
            JobRig.idle();
            pickMenuItem("Report vandalism");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (i == 0) {
                // nothing checked: refused, and nothing is sent
                dialog.findViewById(R.id.submitBtn).performClick();
                shownThenGone(dialog.getWindow().getDecorView(), "Select at-least one valid option from the list");
                assertNull(rig.backend.lastEvent("report-ciims-issues"));
            }
            for (String pick : picks[i]) {
                find(dialog.getWindow().getDecorView(), pick).performClick();
            }
            dialog.findViewById(R.id.submitBtn).performClick();
            rig.confirmDevicePin(true);
            JobRig.waitFor(() -> rig.backend.lastEvent("report-ciims-issues") != null
                    && id.equals(rig.backend.lastEvent("report-ciims-issues").optString("siteAccessRequestId")));
            JSONObject issues = rig.backend.lastEvent("report-ciims-issues").getJSONObject("issues");
            // every option goes, "yes" for the two checked and "no" for the rest
            assertEquals(5, issues.length());
            Set<String> yes = new HashSet<>();
            for (Iterator<String> k = issues.keys(); k.hasNext(); ) {
                String issue = k.next();
                if (issues.getString(issue).equals("yes")) {
                    yes.add(issue);
                }
            }
            assertEquals(Set.of(sent[i]), yes);
            JobRig.waitFor(() -> !dialog.isShowing());
            shownThenGone(home.getWindow().getDecorView(), "Successfully reported the issue");
        }
    }

    /** The card on Home's list showing the site, scrolled to. */
    static View card(HomeActivity home, String site) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            int at = p;
            list.scrollToPosition(at);
            JobRig.waitFor(() -> list.getLayoutManager().findViewByPosition(at) != null);
            View row = list.getLayoutManager().findViewByPosition(at);
            if (find(row, site) != null) {
                return row;
            }
        }
        throw new AssertionError("no card shows " + site);
    }

    /** Clicks the item with the title on the popup menu shown. */
    private static void pickMenuItem(String title) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View row = find(window, title);
            if (row != null) {
                while (!(row.getParent() instanceof ListView)) {
                    row = (View) row.getParent();
                }
                ListView items = (ListView) row.getParent();
                int position = items.getPositionForView(row);
                items.performItemClick(row, position, items.getItemIdAtPosition(position));
                JobRig.idle();
                return;
            }
        }
        throw new AssertionError("no menu shows " + title);
    }

    /** The next screen of the app the screen started, or null. */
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
