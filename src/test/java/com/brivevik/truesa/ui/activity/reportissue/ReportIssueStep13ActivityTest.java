/*
 * Drives the batteries step of the issue report. With yes chosen and no count entered, next starts
 * nothing. With a count of 4 entered, two clicks on next start the step 14.1 screen and leave
 * exactly one answer, holding 4, in the shared report.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brivevik.truesa.R;
import com.brivevik.truesa.model.QuestionAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

/** Issue report: the batteries step needs a count for "yes", stores it once, then moves on. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueStep13ActivityTest {

    @Test
    public void batteriesLeftOnSiteAreStoredOnceAndTheReportMovesOn() {
        // The report holder is a single shared instance, so its answers are reset to an empty set
        // before the screen opens.
        ReportIssueDataHolder.getInstance().getReportIssue().setQuestionAnswers(new HashSet<>());
        ReportIssueStep13Activity activity = Robolectric.buildActivity(ReportIssueStep13Activity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.radioButton_batteries_Yes)).setChecked(true);
        activity.findViewById(R.id.btnNext).performClick();
        // Yes without a count is refused, so no next screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.ed_batteries_left)).setText("4");
        activity.findViewById(R.id.btnNext).performClick();
        // The second click checks that a repeated next does not add the answer twice; the size
        // check below holds only if the answer is stored once.
        activity.findViewById(R.id.btnNext).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportIssueStep14_1_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ReportIssueDataHolder.getInstance().getReportIssue().getQuestionAnswers().size());
        QuestionAnswers stored = ReportIssueDataHolder.getInstance().getReportIssue().getQuestionAnswers().iterator().next();
        // The stored answer is the typed count as text, not the yes choice.
        assertEquals("4", stored.getAnswers().get(0).getAnswer());
    }
}
