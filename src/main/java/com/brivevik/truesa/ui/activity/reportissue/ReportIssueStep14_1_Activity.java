/*
 * Collects one answer in a multi-screen issue report. It builds a radio list from a fixed set of
 * option labels, requires a choice and camera access, then opens ReportIssueStep15Activity. A Next
 * press goes straight to continueNext when the camera permission is already held. Otherwise the
 * request result comes back through onRequestPermissionsResult to EasyPermissions, which calls
 * onPermissionsGranted or onPermissionsDenied. continueNext stores the choice in the ReportIssue
 * shared through ReportIssueDataHolder, replacing any earlier answer to the same question, before
 * starting the next screen.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.brivevik.truesa.R;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.model.QuestionAnswers;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.fragments.ReportIssueDialogFragment;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the dialog listener and the EasyPermissions callbacks, so permission results are
 * delivered back to this activity.
 */
public class ReportIssueStep14_1_Activity extends AppCompatActivity implements ReportIssueDialogFragment.OnFragmentInteractionListener, EasyPermissions.PermissionCallbacks {

    /**
     * Filled in onCreate with one RadioButton per entry of radioOptions; the buttons get no
     * explicit id, and the group's checked id is what continueNext looks up.
     */
    private RadioGroup radioGroup;
    /**
     * Assigned from the checked id both in continueNext and again in handleSelectedRadioButton,
     * which is the assignment its label is read from.
     */
    private RadioButton selectedRadioButton;

    private Button btnNext;

    /**
     * Each label is shown in this order and is also stored verbatim as the recorded answer, so
     * editing a string changes the saved report data.
     */
    private final String[] radioOptions = {
            "Big Red Cabinet",
            "Apollo",
            "Songo",
            "Concrete generator enclosure",
            "Kwena",
            "Bosal Pipe",
            "Cladding of DB Boxes",
            "Cladding (Full)",
            "Cladding (Half)",
            "Outdoor camera (Dome)",
            "HSBC Cabinet",
            "Steel Security/Safe Door",
            "Outdoor Camera (Bullet)",
            "Mast Cage",
            "Indoor Camera (Dome)",
            "Steel Container",
            "Indoor Camera (Bullet)"
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.logScreenViewEvent("Report Issue 14_1", "ReportIssueStep14_1_Activity");

        // Replaces the process-wide default handler every time this activity is created, so
        // uncaught exceptions on any thread reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, ReportIssueStep14_1_Activity.class));

        setContentView(R.layout.activity_report_issue_step14_1);

        // The first fifteen progress circles use the filled drawable and the sixteenth uses the
        // outline drawable.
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
        findViewById(R.id.circle_tweleve).setBackground(getDrawable(R.drawable.bg_circle));

        findViewById(R.id.circle_thirteen).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_fourteen).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_fifteen).setBackground(getDrawable(R.drawable.bg_circle));

        findViewById(R.id.circle_sixteen).setBackground(getDrawable(R.drawable.bg_circle_outline));

        ImageView close_btn = findViewById(R.id.ic_close);
        close_btn.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Close Icon", "Report Issue Step 1");
            Intent i = new Intent(ReportIssueStep14_1_Activity.this, HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
            // Home becomes the only screen and Back cannot return to this flow.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));

        radioGroup = findViewById(R.id.radioGroup);

        // Set up radio options dynamically
        for (String option : radioOptions) {
            // RadioButton instance
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(option);
            radioButton.setTextSize(18);
            radioButton.setPadding(10, 20, 0, 0);

            // Reads the app-wide default mode rather than the current configuration; with
            // MODE_NIGHT_FOLLOW_SYSTEM or any other value the else branch runs even when the
            // device is dark.
            int nightMode = AppCompatDelegate.getDefaultNightMode();

            // Check for night mode and apply the appropriate background tint
            if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
                radioButton.setButtonTintList(ColorStateList.valueOf(getColor(R.color.white)));
                radioButton.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.white)));

            } else {
                radioButton.setButtonTintList(ColorStateList.valueOf(getColor(R.color.colorPrimaryBrivevik)));
                radioButton.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.colorPrimaryBrivevik)));
            }

            // Buttons are appended in array order, so "Big Red Cabinet" is the top row.
            radioGroup.addView(radioButton);

        }

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new VibrationClickListener(this, v -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            AnalyticsHelper.logButtonClickEvent(btnNext.getText().toString(), "Report Issue Step 1");

            // getCheckedRadioButtonId returns -1 while nothing is checked.
            if (selectedId == -1) {
                showSnackbar("Select at least one option to continue ");
                return;
            }else{
                String[] perms = {Manifest.permission.CAMERA};
                if (!EasyPermissions.hasPermissions(this, perms)) {
                    // Request code 12 is passed through, but neither callback checks it.
                    EasyPermissions.requestPermissions(this, "Allow trueSA VAMS to provide the Camera permission in order to proceed with Reporting New Vandalism.", 12, perms);
                }else {
                    continueNext();
                }
            }
        }));

        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent(btnBack.getText().toString(), "Report Issue Step 1");
            finish();
        }));
    }

    /**
     * Checks the selection again because this method is also reached from onPermissionsGranted,
     * not only from the Next click.
     */
    private void continueNext() {
        int selectedId = radioGroup.getCheckedRadioButtonId();

        if (selectedId == -1) {
            showSnackbar("Select at least one option to continue ");
            return;
        }

        selectedRadioButton = findViewById(selectedId);

        // Must run before startActivity so the next screen finds the answer already in the shared
        // ReportIssue.
        handleSelectedRadioButton(selectedId);

        Intent intent = new Intent(ReportIssueStep14_1_Activity.this, ReportIssueStep15Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied; without it the permission dialog result would be ignored.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Adding the transaction to the back stack lets the Back key pop the dialog as a transaction.
     */
    private void showConsentFragment() {

        ReportIssueDialogFragment dialog = new ReportIssueDialogFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        dialog.show(ft, "dialog");

    }

    @Override
    public void onFragmentInteraction(int action) {

    }

    /**
     * Records the chosen label under the fixed question "Provide solutions on site". For example,
     * choosing "Apollo" leaves one QuestionAnswers entry whose answers list holds a single Answer
     * with question "Apollo" and answer "yes".
     */
    private void handleSelectedRadioButton(int selectedId) {
        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
        Set<QuestionAnswers> questionAnswersSet = reportIssue.getQuestionAnswers();
        // A report with no answers yet gets a fresh set, which is attached at the end of this
        // method.
        if(questionAnswersSet == null){
            questionAnswersSet = new HashSet<>();
        }

        QuestionAnswers questionAnswers = null;

        Iterator<QuestionAnswers> iterator = questionAnswersSet.iterator();
        while (iterator.hasNext()) {
            QuestionAnswers question = iterator.next();
            // Only the first entry with this question text is found and removed; getQuestion must
            // not be null, or equals throws here.
            if (question.getQuestion().equals("Provide solutions on site")) {
                questionAnswers = question;
                break;
            }
        }

        // Replace any earlier answer to the same question
        if (questionAnswers != null) {
            questionAnswersSet.remove(questionAnswers);
        }

        questionAnswers = new QuestionAnswers();

        questionAnswers.setQuestion("Provide solutions on site");

        List<Answer> answerList = new ArrayList<>();

            // Looks the button up again from the id passed in, so the label comes from the button
            // that is checked now.
            selectedRadioButton = findViewById(selectedId);

            String selectedOption = selectedRadioButton.getText().toString();

            Answer answer = new Answer();
            // The option label goes into the Answer's question field, and the fixed "yes" marks it
            // as chosen.
            answer.setQuestion(selectedOption);
            answer.setAnswer("yes");

            answerList.add(answer);

        questionAnswers.setAnswers(answerList);

        // Add the questionAnswers to the Set
        questionAnswersSet.add(questionAnswers);

        // Writing the set back is required when it was created above; for an existing set it
        // stores the same object again.
        reportIssue.setQuestionAnswers(questionAnswersSet);

    }

    private void showSnackbar(String message) {
        // Anchors to the activity's content view, so the message appears at the bottom of whatever
        // layout is showing.
        Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        // Looks up the Material snackbar's text view through the app's R, which carries the
        // library's merged ids, to restyle it.
        TextView textView = snackbar.getView().findViewById(com.brivevik.truesa.R.id.snackbar_text);

        textView.setTextColor(getColorCompat(R.color.white));
        // Allows up to five lines, so the longer permission message is not cut off.
        textView.setMaxLines(5);

        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));

        snackbar.show();
    }

    private int getColorCompat(int resourceId) {
        // Thin wrapper over Context.getColor; it resolves against the activity's current theme.
        return getColor(resourceId);
    }



    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Still goes through the selection check in continueNext before navigating.
        continueNext();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shown for any denial, whatever the request code; the user stays on this screen with the
        // selection kept.
        showSnackbar("Please grant the camera permission from the settings of the phone in order to proceed");
    }

}
