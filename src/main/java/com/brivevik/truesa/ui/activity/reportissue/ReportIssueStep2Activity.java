/*
 * Second screen of the issue-report flow: it records the answer to the TX vandalism question in
 * the shared report and moves on to step 3. Next reads the checked radio button, passes it through
 * handleSelectedRadioButton into the ReportIssue kept by ReportIssueDataHolder, then starts
 * ReportIssueStep3Activity; with nothing selected it only shows a snackbar. Close clears the task
 * and returns to HomeActivity, while Back just finishes and uncovers step 1 beneath it. Unlike
 * step 1, it asks for no permission and shows no dialog.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.content.Intent;
import android.os.Build;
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
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ReportIssueStep2Activity extends AppCompatActivity {

    private RadioGroup radioGroup;
    /**
     * Assigned in the Next handler right before handleSelectedRadioButton, which takes the chosen
     * label from this field.
     */
    private RadioButton selectedRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize the exception handler
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, ReportIssueStep2Activity.class));

        // The exception handler set just above replaces the process-wide default for all threads,
        // so the handler of the most recently created screen is the one in effect.
        AnalyticsHelper.logScreenViewEvent("Report Issue 2", "ReportIssueStep2Activity");

        setContentView(R.layout.activity_report_issue2);

        // Set the status bar color (only for Android 11 and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));

            // Ensure the status bar icons are visible
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utility.enableEdgeToEdge(this);

        View circleOne, circleTwo, circleThree, circleFour, circleFive, circleSix, circleSeven, circleEight, circleNine, circleTen,
                circleEleven, circleTwelve, circleThirteen, circleFourteen, circleFifteen, circleSixteen;

        // Initialize circle views
        circleOne = findViewById(R.id.circle_one);
        circleTwo = findViewById(R.id.circle_two);
        circleThree = findViewById(R.id.circle_three);
        circleFour = findViewById(R.id.circle_four);
        circleFive = findViewById(R.id.circle_five);
        circleSix = findViewById(R.id.circle_six);
        circleSeven = findViewById(R.id.circle_seven);
        circleEight = findViewById(R.id.circle_eight);
        circleNine = findViewById(R.id.circle_nine);
        circleTen = findViewById(R.id.circle_ten);
        circleEleven = findViewById(R.id.circle_eleven);
        circleTwelve = findViewById(R.id.circle_tweleve);
        circleThirteen = findViewById(R.id.circle_thirteen);
        circleFourteen = findViewById(R.id.circle_fourteen);
        circleFifteen = findViewById(R.id.circle_fifteen);
        circleSixteen = findViewById(R.id.circle_sixteen);

        // Fill the circles up to the current step, outline the remaining ones
        circleOne.setBackground(getDrawable(R.drawable.bg_circle));
        circleTwo.setBackground(getDrawable(R.drawable.bg_circle));
        circleThree.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleFour.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleFive.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleSix.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleSeven.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleEight.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleNine.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleTen.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleEleven.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleTwelve.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleThirteen.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleFourteen.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleFifteen.setBackground(getDrawable(R.drawable.bg_circle_outline));
        circleSixteen.setBackground(getDrawable(R.drawable.bg_circle_outline));

        ImageView ic_close = findViewById(R.id.ic_close);

        ic_close.setOnClickListener(new VibrationClickListener(this, view -> {

            AnalyticsHelper.logButtonClickEvent("Close Icon", "Report Issue Step 2");

            // Clearing the task removes both this screen and step 1 beneath it; Back, by contrast,
            // only finishes this screen.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));

        radioGroup = findViewById(R.id.radioGroup);

        Button nextButton = findViewById(R.id.btnNext);

        // There is no permission step here: one click checks the selection, records it and opens
        // step 3.
        nextButton.setOnClickListener(new VibrationClickListener(this, view -> {

            // Get the selected radio button ID
            int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();

            AnalyticsHelper.logButtonClickEvent(nextButton.getText().toString(), "Report Issue Step 2");

            // Validate selection
            if (selectedRadioButtonId == -1) {
                // Show error feedback
                showSnackbar("Select at least one option to continue ");
            } else {
                selectedRadioButton = findViewById(selectedRadioButtonId);

                // handleSelectedRadioButton reads the label from selectedRadioButton, so that
                // field must be set on the line above first.
                handleSelectedRadioButton(selectedRadioButtonId);

                // Navigate to the next activity
                Intent intent = new Intent(this, ReportIssueStep3Activity.class);
                // This screen is not finished, so it stays beneath step 3.
                startActivity(intent);

                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        }));

        Button backButton = findViewById(R.id.btnBack);

        backButton.setOnClickListener(new VibrationClickListener(this, view -> {

            AnalyticsHelper.logButtonClickEvent(backButton.getText().toString(), "Report Issue Step 2");

            // finish() uncovers step 1, which was left in the back stack when it opened this
            // screen; the answer already stored for step 1 stays in the report.
            finish();
        }));
    }

    /**
     * Same replace-then-add scheme as step 1, for "Has TX been vandalised?". The RAN entry written
     * by step 1 sits in the same set and is left untouched.
     */
    private void handleSelectedRadioButton(int selectedRadioButtonId)
    {
        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();

        Set<QuestionAnswers> questionAnswersSet = reportIssue.getQuestionAnswers();

        if(Objects.isNull(questionAnswersSet)) {
            // A set created here reaches the report only through setQuestionAnswers at the end.
            questionAnswersSet = new HashSet<>();
        }

        // Remove existing question answers for "Has TX been vandalised?"
        questionAnswersSet.removeIf(qa -> qa.getQuestion().equals("Has TX been vandalised?"));

        //Instantiate the new question
        QuestionAnswers questionAnswers = new QuestionAnswers();
        questionAnswers.setQuestion("Has TX been vandalised?");

        //Instantiate a list to hold the answers
        List<Answer> answers = new ArrayList<>();

        // The switch matches on this text; a label outside the listed cases still adds the entry,
        // but with no answers set.
        String selectedRadioText = selectedRadioButton.getText().toString();

        switch (selectedRadioText) {
            case "Yes":
                //Instantiate the new answers
                Answer answer = new Answer();
                // The chosen label goes in through setQuestion, and the answer value is the fixed
                // string "yes".
                answer.setQuestion(selectedRadioText);
                answer.setAnswer("yes");
                answers.add(answer);

                questionAnswers.setAnswers(answers);

                break;
            case "No":
            // No and N/A share this branch; choosing No stores an Answer with question "No" and
            // answer "yes".
            case "N/A":
                //Instantiate the new answers
                answer = new Answer();
                answer.setQuestion(selectedRadioText);
                answer.setAnswer("yes");
                answers.add(answer);

                questionAnswers.setAnswers(answers);

                break;
        }

        questionAnswersSet.add(questionAnswers);
        // Writes the set back; this is required when it was newly created above.
        reportIssue.setQuestionAnswers(questionAnswersSet);
    }

    /**
     * Shows messages over this activity's root content view; used here only for the
     * missing-selection warning.
     */
    private void showSnackbar(String message) {
        // Create the Snackbar with the given message
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        // Get the Snackbar's TextView and set the text color to white
        TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        snackbarTextView.setTextColor(getColorCompat(R.color.white));  // Set text color to white
        snackbarTextView.setMaxLines(5); // Allows Snackbar text to wrap to multiple lines if needed

        // Set the Snackbar background color to ensure it stands out against the text
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));

        // Show the Snackbar
        snackbar.show();
    }

    // Helper method to get color
    private int getColorCompat(int colorResId) {
        // Resolves the color resource through Context.getColor, using this activity's theme.
        return getColor(colorResId);
    }
}
