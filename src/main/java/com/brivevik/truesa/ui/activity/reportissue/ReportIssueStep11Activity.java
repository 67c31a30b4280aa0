package com.brivevik.truesa.ui.activity.reportissue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * Activity for step eleven of reporting an issue.
 */
public class ReportIssueStep11Activity extends AppCompatActivity {

    /**
     * Step eleven of the report. It records the perimeter and gate answer and then opens step
     * thirteen.
     */
    private RadioGroup radioGroup;
    private RadioButton selectedRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Track screen view
        AnalyticsHelper.logScreenViewEvent("Report Issue 11", "ReportIssueStep11Activity");

        // Every time this screen is created, it installs its own handler for uncaught exceptions
        // across the process.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, ReportIssueStep11Activity.class));
        setContentView(R.layout.activity_report_issue11); // Set the content view to the layout for this activity

        // Set background for various circles to show progress
        findViewById(R.id.circle_one).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_two).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_three).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_four).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_five).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_six).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_seven).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_eight).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_nine).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_ten).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_eleven).setBackground(getDrawable(R.drawable.bg_circle));
        // Circle twelve is filled here, so twelve filled and four outlined circles show this
        // step's position.
        findViewById(R.id.circle_tweleve).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_thirteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_fourteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_fifteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_sixteen).setBackground(getDrawable(R.drawable.bg_circle_outline));

        // Handle close icon click event to navigate to HomeActivity
        ImageView closeIcon = findViewById(R.id.ic_close);
        closeIcon.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent("Close Icon", "Report Issue Step 1");
            Intent intent = new Intent(this, HomeActivity.class);
            // The back stack is cleared, so Home is the only activity remaining after the close
            // icon.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));

        radioGroup = findViewById(R.id.radioGroup);

        // Set up the 'Next' button to proceed to the next step
        Button nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new VibrationClickListener(this, v -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            AnalyticsHelper.logButtonClickEvent(nextButton.getText().toString(), "Report Issue Step 1");
            // -1 means no radio button in the group is checked, so the user stays on this step.
            if (selectedId == -1) {
                showSnackbar("Select at least one option to continue ");
            } else {
                selectedRadioButton = findViewById(selectedId);
                // The answer is saved before leaving. Returning and picking again overwrites it
                // instead of duplicating it.
                handleSelectedRadioButton(selectedId);
                // The next screen is step thirteen, not step twelve.
                Intent intent = new Intent(ReportIssueStep11Activity.this, ReportIssueStep13Activity.class);
                startActivity(intent); // Navigate to the next step
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        }));

        // Set up the 'Back' button to return to the previous activity
        Button backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent(backButton.getText().toString(), "Report Issue Step 1");
            // This finishes only this screen. The saved answer remains in the shared holder.
            finish(); // Close current activity to return to previous
        }));
    }

    /**
     * Handles the selected radio button and updates the report issue object with the choice.
     *
     * @param selectedId The ID of the selected radio button.
     */
    private void handleSelectedRadioButton(int selectedId) {
        // selectedId must be the checked button's ID, so the lookup returns that button.
        selectedRadioButton = findViewById(selectedId);

        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
        Set<QuestionAnswers> questionList = reportIssue.getQuestionAnswers();

        // When no set exists yet, one is created and attached to the report at the end.
        if (questionList == null) {
            questionList = new HashSet<>();
        }

        String answer = selectedRadioButton.getText().toString();
        String question = "Is the perimeter and gate secure?";

        // Remove the existing question (if any) and add the new one with the selected answer
        removeExistingQuestion(question, questionList);
        // Because the removal runs first, each question text appears at most once in the set.
        createQuestionAnswers(question, answer, questionList);
        reportIssue.setQuestionAnswers(questionList);
    }

    /**
     * Removes an existing question from the set if it already exists.
     *
     * @param question The question text to be removed.
     * @param questionList The set of questions to modify.
     */
    private void removeExistingQuestion(String question, Set<QuestionAnswers> questionList) {
        // Only the first entry with matching text is removed. Removing after the loop avoids
        // modifying the set during iteration.
        QuestionAnswers existingQuestion = null;

        for (QuestionAnswers questionAnswers : questionList) {
            if (questionAnswers.getQuestion().equals(question)) {
                existingQuestion = questionAnswers;
                break;
            }
        }

        if (existingQuestion != null) {
            questionList.remove(existingQuestion);
        }
    }

    /**
     * Creates a new question-answer object and adds it to the set.
     *
     * @param question The question text.
     * @param selectedAnswer The selected answer text.
     * @param questionList The set to add the question-answer object to.
     */
    private void createQuestionAnswers(String question, String selectedAnswer, Set<QuestionAnswers> questionList) {
        QuestionAnswers questionAnswers = new QuestionAnswers();
        questionAnswers.setQuestion(question);

        List<Answer> answerList = new ArrayList<>();
        Answer answer = new Answer();
        // The label of the chosen button is kept in the Answer's question field, and the answer is
        // always "yes".
        answer.setQuestion(selectedAnswer);
        answer.setAnswer("yes");
        answerList.add(answer);

        questionAnswers.setAnswers(answerList);
        questionList.add(questionAnswers);
    }

    /**
     * Displays a snackbar with the given message.
     *
     * @param message The message to show.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // Targets the Material snackbar's own text view. Allowing five lines keeps long messages
        // readable.
        TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(getColorCompat(R.color.white));
        snackbarTextView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        snackbar.show();
    }

    /**
     * Retrieves a color by its resource ID.
     *
     * @param colorId The resource ID of the color.
     * @return The color value.
     */
    private int getColorCompat(int colorId) {
        return getColor(colorId);
    }

    /**
     * Handles the back button press event to navigate to HomeActivity.
     */
    @Override
    public void onBackPressed() {
        // super closes this screen, then Home starts on a cleared task. System back therefore
        // leaves the flow, while the Back button returns one step.
        super.onBackPressed();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
