/*
 * Third screen of a multi-step issue report. It asks whether downtime was experienced through a
 * single radio group and writes the chosen option into the ReportIssue returned by
 * ReportIssueDataHolder.getInstance(). Only then does it open ReportIssueStep4Activity. Next will
 * not move on while nothing is checked and shows a snackbar instead. Back finishes this screen,
 * while the close icon clears the task and starts HomeActivity. The answer is saved before the
 * next screen starts, so that screen reads a report that already holds it.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.brivevik.truesa.R;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.model.QuestionAnswers;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportIssueStep3Activity extends AppCompatActivity {

    private RadioGroup radioGroup;
    /**
     * Assigned in the Next handler just before handleSelectedRadioButton runs, because that method
     * reads this button's label rather than the id it is given.
     */
    private RadioButton selectedRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup global exception handler
        Thread.setDefaultUncaughtExceptionHandler(
                new BrivevikExceptionHandler(this, ReportIssueStep3Activity.class)
        );

        AnalyticsHelper.logScreenViewEvent(
                "Report Issue 3",
                "ReportIssueStep3Activity"
        );

        setContentView(R.layout.activity_report_issue3);
        // Progress indicator of sixteen circles: the first three are filled and the other thirteen
        // are outlined, marking this as step three.
        findViewById(R.id.circle_one).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_two).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_three).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_four).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_five).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_six).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_seven).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_eight).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_nine).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_ten).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_eleven).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_tweleve).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_thirteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_fourteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_fifteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_sixteen).setBackground(getDrawable(R.drawable.bg_circle_outline));

        ImageView ic_close = findViewById(R.id.ic_close);
        ic_close.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Close Icon", "Report Issue Step 3");
            Intent myIntent = new Intent(this, HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the current task,
            // including the earlier report steps, so Back from Home cannot return into the report.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

        }));

        radioGroup = findViewById(R.id.radioGroup);

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new VibrationClickListener(this, v -> {
            // RadioGroup returns -1 when no button in the group is checked.
            int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            AnalyticsHelper.logButtonClickEvent(btnNext.getText().toString(), "Report Issue Step 3");

            if (selectedRadioButtonId == -1) {
                showSnackbar("Select at least one option to continue ");
            } else {
                // Must be set before handleSelectedRadioButton, which reads the label from this
                // field.
                selectedRadioButton = findViewById(selectedRadioButtonId);

                handleSelectedRadioButton(selectedRadioButtonId);
                Intent i = new Intent(this, ReportIssueStep4Activity.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            }
        }));

        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent(btnBack.getText().toString(), "Report Issue Step 3");
            finish();
        }));

    }

    /**
     * Replaces the downtime answer in the shared report. Any earlier entry for the same question
     * is removed first, so going back and choosing again leaves one entry, not two. For example,
     * picking Yes, returning and picking No leaves a single QuestionAnswers whose only Answer has
     * question "No" and answer "yes". The chosen label is stored as the Answer's question, and the
     * literal "yes" marks it as chosen. A label other than Yes, No or N/A still adds the question,
     * but with no answers set.
     */
    private void handleSelectedRadioButton(int selectedRadioButtonId) {
        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
        Set<QuestionAnswers> questionAnswersSet = reportIssue.getQuestionAnswers();
        // A new set only becomes part of the report through the setQuestionAnswers call at the
        // end.
        if (questionAnswersSet == null) {
            questionAnswersSet = new HashSet<>();
        }

        // Remove existing QuestionAnswers object with the same question
        String questionToRemove = "Was there downtime experienced?";
        // Entries are matched by exact question text, so this string must equal the one used when
        // the entry was added.
        questionAnswersSet.removeIf(qa -> qa.getQuestion().equals(questionToRemove));

        // Create a new QuestionAnswers object
        QuestionAnswers questionAnswers = new QuestionAnswers();
        questionAnswers.setQuestion(questionToRemove);

        List<Answer> answers = new ArrayList<>();
        String buttInput = selectedRadioButton.getText().toString();
        switch (buttInput) {
            case "Yes":
            case "No":
            case "N/A":
                Answer answer = new Answer();
                answer.setQuestion(buttInput);
                answer.setAnswer("yes");
                answers.add(answer);
                questionAnswers.setAnswers(answers);
                break;

            default:
        }

        // Add the updated QuestionAnswers object to the set
        questionAnswersSet.add(questionAnswers);

        // Set the updated set of QuestionAnswers objects to the report issue
        reportIssue.setQuestionAnswers(questionAnswersSet);


    }


    /**
     * Long-duration snackbar on the activity's content view with white text of up to five lines on
     * the app's primary colour; it shows the validation message when Next is pressed with nothing
     * selected.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));

        snackbar.show();
    }

    /**
     * Resolves a colour resource through Context.getColor for the current theme.
     */
    private int getColorCompat(int colorRes) {
        return getColor(colorRes);
    }
}
