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
 * Activity for step ten of reporting an issue.
 */
public class ReportIssueStep10Activity extends AppCompatActivity {

    /**
     * Step ten of the report. It records the answer to a fixed question and moves on to step
     * eleven.
     */
    private RadioGroup radioGroup;
    private RadioButton selectedRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Track screen view
        AnalyticsHelper.logScreenViewEvent("Report Issue 10", "ReportIssueStep10Activity");

        // This replaces the process-wide uncaught exception handler every time the screen is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, ReportIssueStep10Activity.class));
        setContentView(R.layout.activity_report_issue10); // Set the content view to the layout for this activity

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
        // Eleven filled circles followed by five outlined ones show this step's position.
        findViewById(R.id.circle_tweleve).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_thirteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_fourteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_fifteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_sixteen).setBackground(getDrawable(R.drawable.bg_circle_outline));

        // Handle close icon click event to navigate to HomeActivity
        ImageView closeIcon = findViewById(R.id.ic_close);
        closeIcon.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent("Close Icon", "Report Issue Step 1");
            Intent intent = new Intent(this, HomeActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Home becomes the only activity
            // left.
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
            // getCheckedRadioButtonId returns -1 when no button in the group is checked.
            if (selectedId == -1) {
                showSnackbar("Select at least one option to continue ");
            } else {
                selectedRadioButton = findViewById(selectedId);
                // The answer is stored before navigating. Coming back and choosing again replaces
                // it rather than adding a second entry.
                handleSelectedRadioButton(selectedId);
                Intent intent = new Intent(ReportIssueStep10Activity.this, ReportIssueStep11Activity.class);
                startActivity(intent); // Navigate to the next step
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        }));

        // Set up the 'Back' button to return to the previous activity
        Button backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent(backButton.getText().toString(), "Report Issue Step 1");
            // Only this screen closes here. The answer already stored in the shared holder stays.
            finish(); // Close current activity to return to previous
        }));
    }

    /**
     * Handles the selected radio button and updates the report issue object with the choice.
     *
     * @param selectedId The ID of the selected radio button.
     */
    private void handleSelectedRadioButton(int selectedId) {
        // Precondition: selectedId is the ID of the button currently checked in radioGroup.
        selectedRadioButton = findViewById(selectedId);

        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
        Set<QuestionAnswers> questionList = reportIssue.getQuestionAnswers();

        // When the report has no set yet, a new one is created here and attached below.
        if (questionList == null) {
            questionList = new HashSet<>();
        }

        String answer = selectedRadioButton.getText().toString();
        String question = "Is the container secure?";

        // Remove the existing question (if any) and add the new one with the selected answer
        removeExistingQuestion(question, questionList);
        // This runs only after the removal, so the set keeps one entry per question text, whatever
        // equality QuestionAnswers defines.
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
        // Only the first match is removed. The removal happens after the loop, because removing
        // inside the for-each would throw ConcurrentModificationException.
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
        // The chosen button label is stored in the Answer's question field, with the answer fixed
        // to "yes".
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
        // snackbar_text is the Material text view inside the snackbar. Up to five lines are
        // allowed so longer messages are not cut short.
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
        // super finishes this screen first. Home is then started on a cleared task, unlike the
        // Back button, which only returns to the previous step.
        super.onBackPressed();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
