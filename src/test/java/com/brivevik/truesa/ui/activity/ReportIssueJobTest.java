package com.brivevik.truesa.ui.activity;

import static com.brivevik.truesa.ui.activity.SiteConditionJobTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueDataHolder;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep15Activity;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep1Activity;

import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reporting an issue (vandalism) for a SAR: the notice, every step, and the submit to the server. */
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
