/*
 * Runs the first step of a sixteen-circle report flow. The user picks one radio option, which the
 * code knows as Yes, No or N/A. Next leads to ReportIssueStep2Activity only once an option is
 * chosen and the camera permission is held. Next checks the selection, then either asks for CAMERA
 * through EasyPermissions or calls continueNext directly; a later grant reaches continueNext
 * through onRequestPermissionsResult and onPermissionsGranted. continueNext stores the chosen
 * button in a field, and handleSelectedRadioButton then reads its label and writes the answer into
 * the ReportIssue held by the shared ReportIssueDataHolder singleton. The close icon, the Back
 * button and the system back key each start HomeActivity in a cleared task.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.brivevik.truesa.R;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.model.QuestionAnswers;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.fragments.ReportIssueDialogFragment;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class ReportIssueStep1Activity extends AppCompatActivity implements ReportIssueDialogFragment.OnFragmentInteractionListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code sent with the camera request; onPermissionsGranted and onPermissionsDenied here
     * never check it, so any result routed to them gets the same handling.
     */
    private static final int RC_CAMERA = 12;

    private RadioGroup radioGroup;
    Button btnNext;
    /**
     * Set by continueNext just before handleSelectedRadioButton runs, which reads its label;
     * calling that method before the field is set would dereference null.
     */
    private RadioButton selectedRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.logScreenViewEvent("Report Issue 1", "ReportIssueStep1Activity");

        //Initialize the exception handler
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, ReportIssueStep1Activity.class));

        setContentView(R.layout.activity_report_issue1);

        // Set the status bar color (only for Android 11 and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));

            // Ensure the status bar icons are visible
            View view = getWindow().getDecorView();
            // The AND with the inverted flag clears only the light-status-bar bit and keeps every
            // other visibility flag, so the icons draw light over the primary-coloured bar.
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

        // Fill the circle for the current step, outline the remaining ones
        circleOne.setBackground(getDrawable(R.drawable.bg_circle));
        circleTwo.setBackground(getDrawable(R.drawable.bg_circle_outline));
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

        // Close does not simply finish; NEW_TASK with CLEAR_TASK empties the current task, so back
        // from Home cannot return to this step or the screens before it.
        ic_close.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent("Close Icon", "Report Issue Step 1");

            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));

        radioGroup = findViewById(R.id.radioGroup);
        btnNext = findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new VibrationClickListener(this, v -> {

            // Get the selected radio button ID
            int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();

            AnalyticsHelper.logButtonClickEvent(btnNext.getText().toString(), "Report Issue Step 1");

            // Validate selection
            if (selectedRadioButtonId == -1) {
                showSnackbar("Select at least one option to continue ");

                return;
            }

            // Permission is checked only once a selection exists; when it is missing, the system
            // result arrives in onRequestPermissionsResult, which hands it to EasyPermissions, and
            // a grant then calls continueNext.
            if(!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                EasyPermissions.requestPermissions(this,
                        "Allow trueSA VAMS to provide the Camera permission in order to proceed with Reporting New Vandalism.",
                        RC_CAMERA, Manifest.permission.CAMERA);

            } else {
                // With the permission already held, navigation happens at once on this click.
                continueNext();

                return;
            }
        }));


        Button backButton = findViewById(R.id.btnBack);

        backButton.setOnClickListener(new VibrationClickListener(this, view -> {

            AnalyticsHelper.logButtonClickEvent(backButton.getText().toString(), "Report Issue Step 1");

            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));

        // Only on first creation: after a configuration change the fragment manager restores the
        // dialog itself, so showing it again would stack a second copy.
        if (savedInstanceState == null) {
            showConsentFragment();
        }
    }

    private void continueNext() {
        // Checked again because continueNext is also reached from onPermissionsGranted after the
        // permission dialog, not only from the Next click that already validated the selection.
        int selectedRadioButtonId = radioGroup.getCheckedRadioButtonId();

        // Validate selection
        if (selectedRadioButtonId == -1) {
            // Show error feedback
            showSnackbar("Select at least one option to continue ");

            return;
        }

        // Get the selected radio button
        selectedRadioButton = findViewById(selectedRadioButtonId);
        // Must follow the findViewById above, since handleSelectedRadioButton reads the label from
        // the selectedRadioButton field rather than from the id it is passed.
        handleSelectedRadioButton(selectedRadioButtonId);

        // Navigate to the next activity
        Intent intent = new Intent(this, ReportIssueStep2Activity.class);
        // This activity is not finished, so back from step 2 returns here with the radio choice
        // still checked.
        startActivity(intent);

        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what turns the raw result into onPermissionsGranted or
        // onPermissionsDenied; without it neither callback would run after the request made on
        // Next.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void showConsentFragment() {
        DialogFragment dialogFragment = new ReportIssueDialogFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Because show(transaction, tag) commits a transaction on the back stack, dismissing the
        // dialog pops that entry rather than only removing the fragment.
        transaction.addToBackStack(null);
        dialogFragment.show(transaction, "dialog");
    }

    @Override
    public void onFragmentInteraction(int actionId) {

    }

    /**
     * Replaces, rather than adds to, the answer for this question in the shared ReportIssue. Any
     * entry whose question text matches exactly is removed first, so coming back to this step and
     * choosing again leaves one entry. Example: choose Yes, return, choose N/A, and the set holds
     * a single QuestionAnswers carrying the N/A answer.
     */
    private void handleSelectedRadioButton(int selectedRadioButtonId)
    {
        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();

        Set<QuestionAnswers> questionAnswersSet = reportIssue.getQuestionAnswers();

        // A null set from the report is replaced by a new empty one, which reaches the report only
        // through setQuestionAnswers at the end.
        if(Objects.isNull(questionAnswersSet)) {
            questionAnswersSet = new HashSet<>();
        }

        QuestionAnswers existingQuestionAnswers = null;

        for (QuestionAnswers qa : questionAnswersSet) {
            if (qa.getQuestion().equals("Has RAN been vandalised?")) {
                existingQuestionAnswers = qa;
                // The removal happens after the loop, since removing from a HashSet while its
                // for-each iterator keeps going throws ConcurrentModificationException.
                break;
            }
        }

        // If found, remove it
        if (existingQuestionAnswers != null) {
            questionAnswersSet.remove(existingQuestionAnswers);
        }

        //Instantiate the new question
        QuestionAnswers questionAnswers = new QuestionAnswers();
        questionAnswers.setQuestion("Has RAN been vandalised?");

        //Instantiate a list to hold the answers
        List<Answer> answers = new ArrayList<>();

        // The visible button label, not its id, decides the stored answer, so changing the layout
        // text to something other than Yes, No or N/A changes what gets recorded.
        String selectedRadioText = selectedRadioButton.getText().toString();

        // A label matching no case leaves the list empty and never calls setAnswers, yet the
        // question is still added to the set below.
        switch (selectedRadioText) {
            case "Yes":
                //Instantiate the new answers
                Answer answer = new Answer();
                // The answer's question field receives the chosen label itself, e.g. "Yes".
                answer.setQuestion(selectedRadioText);
                answer.setAnswer("yes");
                answers.add(answer);

                questionAnswers.setAnswers(answers);

                break;
            case "No":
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
        // Written back even when the set already belongs to the report, which covers the freshly
        // created set from the null case.
        reportIssue.setQuestionAnswers(questionAnswersSet);
    }

    /**
     * Anchored to android.R.id.content, the activity's root content view, and shown for
     * LENGTH_LONG; used for both the missing-selection and the denied-permission messages.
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
        // Context.getColor(int) resolves the colour against this activity's theme.
        return getColor(colorResId);
    }

    @Override
    public void onBackPressed() {
        // Like the Close icon and the Back button, this ends with a new HomeActivity in a cleared
        // task.
        super.onBackPressed();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each grant leads into continueNext, which re-validates the selection before moving to
        // step 2.
        continueNext();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial leaves the user on this step; tapping Next again repeats the permission check,
        // since it runs on every click.
        showSnackbar("Please grant the camera permission from the settings of the phone in order to proceed");
    }
}
