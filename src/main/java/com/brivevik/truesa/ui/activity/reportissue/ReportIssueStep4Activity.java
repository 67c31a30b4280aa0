/*
 * Collects how vandalism was discovered, through a radio group, plus the technician's name,
 * contact number and job number. The name and number are prefilled from LocalDb and the job number
 * from the ReportIssue shared through ReportIssueDataHolder. On Next the input is validated and
 * handleTypeVandalism writes one question-and-answer entry into that shared ReportIssue before
 * ReportIssueStep5PrevActivity opens, so later screens read the updated object. The date-time
 * field chains a time picker into a date picker, passing values through activity fields. Close
 * returns to HomeActivity on a cleared task, and Back only finishes this screen.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.model.QuestionAnswers;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.model.SubQuestionAnswer;
import com.brivevik.truesa.model.BrivevikUser;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportIssueStep4Activity extends AppCompatActivity {

    private EditText ed_name_of_technician;
    private EditText ed_contact_number_of_technician;
    private EditText ed_technician_job_number;

    private EditText ed_date_time_of_alarm;
    private EditText ed_name_of_suspicious_activity;
    private EditText ed_contact_number_of_suspicious;
    /**
     * Assigned in the Next handler and read by handleTypeVandalism, so handleTypeVandalism must
     * only run after a checked button has been stored here.
     */
    private RadioButton selectedRadioButton_vandalism;
    private RadioGroup radioGroup_vandalism;
    private RadioButton selectedRadioButton_alarm;
    private RadioButton selectedRadioButton;
    /**
     * Replaced with a new dialog on each tap of the date-time field.
     */
    TimePickerDialog timePickerDialog;
    /**
     * Shared between the time and date dialog callbacks. hour1 and minutes1 hold the last picked
     * time, with hour1 in 24-hour form, and they seed the time picker the next time it opens.
     */
    int cYear, cMonth, cDay, hour1, minutes1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup global exception handler
        Thread.setDefaultUncaughtExceptionHandler(
                new BrivevikExceptionHandler(this, ReportIssueStep4Activity.class)
        );

        AnalyticsHelper.logScreenViewEvent(
                "Report Issue 5",
                "ReportIssueStep5Activity"
        );
        setContentView(R.layout.activity_report_issue4);

        // Sixteen step indicators: the first four are drawn filled and the rest as outlines, so
        // the row shows how far through the flow this screen is.
        findViewById(R.id.circle_one).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_two).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_three).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_four).setBackground(getDrawable(R.drawable.bg_circle));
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

        ed_name_of_technician = findViewById(R.id.ed_name_of_technician);
        String userDetails = LocalDb.getUserDetails();
        ed_name_of_technician.setText(userDetails + "");

        ed_contact_number_of_technician = findViewById(R.id.ed_contact_number_of_technician);
        // A stored telephone number equal to the text "null", in any letter case, is treated like
        // a missing one and leaves the field empty.
        BrivevikUser userDetailsObj = LocalDb.getUserDetailsObj();
        if (userDetailsObj != null && userDetailsObj.getTelephoneNumber() != null && !userDetailsObj.getTelephoneNumber().equalsIgnoreCase("null"))
            ed_contact_number_of_technician.setText(userDetailsObj.getTelephoneNumber() + "");

        // The same ReportIssue instance is read here and again in handleTypeVandalism, so edits
        // made on earlier screens are visible and the write on Next lands on the shared object.
        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();

        ed_technician_job_number = findViewById(R.id.ed_technician_job_number);
        // A null reference number leaves the field empty, and the empty check on Next catches it.
        if (reportIssue.getRemedyRefNumber() != null)
            ed_technician_job_number.setText(reportIssue.getRemedyRefNumber() + "");

        ed_date_time_of_alarm = findViewById(R.id.ed_date_time_of_alarm);
        ed_name_of_suspicious_activity = findViewById(R.id.ed_name_of_suspicious_activity);
        ed_contact_number_of_suspicious = findViewById(R.id.ed_contact_number_of_suspicious);

        ImageView ic_close = findViewById(R.id.ic_close);
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK drops every activity in the current
        // task, so Back from HomeActivity cannot return into the report flow.
        ic_close.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Close Icon", "Report Issue Step 5");
            Intent myIntent = new Intent(this, HomeActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

        }));

        final LinearLayout lv_technician_details = findViewById(R.id.lv_technician_details);
        final LinearLayout lv_suspicious_activity = findViewById(R.id.lv_suspicious_activity);

        radioGroup_vandalism = findViewById(R.id.radioGroup_vandalism);
        // Set listener to detect which RadioButton is selected
        radioGroup_vandalism.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Check which RadioButton was selected
                RadioButton radioButton = findViewById(checkedId);

                // Matching is on the button's displayed text, so these literals must stay
                // identical to the layout labels and to the checks in the Next handler and
                // handleTypeVandalism.
                if ((radioButton.getText().toString().equals("Fault ticket assigned to technician") || radioButton.getText().toString().equals("Vandalism discovered by technician"))) {
                    // Show the technician details LinearLayout
                    lv_technician_details.setVisibility(View.VISIBLE);
                    lv_suspicious_activity.setVisibility(View.GONE);

                } else {
                    // Hide the technician details LinearLayout for other RadioButtons
                    lv_technician_details.setVisibility(View.GONE);
                    lv_suspicious_activity.setVisibility(View.GONE);
                }
            }
        });


        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new VibrationClickListener(this, v -> {
            int selectedRadioButtonId = radioGroup_vandalism.getCheckedRadioButtonId();
            AnalyticsHelper.logButtonClickEvent(btnNext.getText().toString(), "Report Issue Step 3");
            // getCheckedRadioButtonId returns -1 when nothing in the group is checked, so Next
            // stops here with a prompt until an option is chosen.
            if (selectedRadioButtonId == -1) {
                showSnackbar("Select at least one option to continue ");
            } else {

                int selectedRadioButtonId_vandalism = radioGroup_vandalism.getCheckedRadioButtonId();

                if (selectedRadioButtonId_vandalism == -1) {
                    showSnackbar("Select at least one option to continue ");
                } else {
                    selectedRadioButton_vandalism = findViewById(selectedRadioButtonId_vandalism);
                    String vandalism = selectedRadioButton_vandalism.getText().toString();
                    // The technician fields are required only for these two labels, and checks run
                    // in order and stop at the first empty field. Emptiness means exactly "", so a
                    // field holding only spaces passes.
                    if (vandalism.equals("Fault ticket assigned to technician") || vandalism.equals("Vandalism discovered by technician")) {
                        if (ed_name_of_technician.getText().toString().equals("")) {
                            showSnackbar("Please specify Name of technician");
                            return;
                        }
                        if (ed_contact_number_of_technician.getText().toString().equals("")) {
                            showSnackbar("Please specify Contact number of technician");
                            return;
                        }
                        if (ed_technician_job_number.getText().toString().equals("")) {
                            showSnackbar("Please specify Technician job number");
                            return;
                        }
                    }

                    // The answer is written to the shared ReportIssue before the next screen
                    // starts, so that screen already sees it. Back on that screen returns here
                    // with the entry kept, and pressing Next again replaces it rather than adding
                    // a second one.
                    handleTypeVandalism();
                    Intent i = new Intent(this, ReportIssueStep5PrevActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }

            }
        }));


        ed_date_time_of_alarm.setOnClickListener(view -> {
            AnalyticsHelper.logButtonClickEvent("Select Time", "Report Issue 5");

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            // Each tap reseeds the date from today, so the date dialog opens on the current day.
            // cMonth is zero-based here, matching what DatePickerDialog expects.
            cDay = c.get(Calendar.DAY_OF_MONTH);
            cMonth = c.get(Calendar.MONTH);
            cYear = c.get(Calendar.YEAR);

            // Launch Time Picker Dialog
            timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {
                    // Turns the 24-hour hourOfDay into a 12-hour value plus a marker: 0 becomes 12
                    // AM, 12 stays 12 PM, 13 to 23 drop by 12 and get PM, and 1 to 11 get AM.
                    String am_pm = " ";

                    if (hourOfDay > 12) {
                        hourOfDay -= 12;
                        am_pm = "PM";
                    } else if (hourOfDay == 0) {
                        hourOfDay += 12;
                        am_pm = "AM";
                    } else if (hourOfDay == 12) {
                        am_pm = "PM";
                    } else {
                        am_pm = "AM";
                    }
                    // Rebuilds the 24-hour hour used to seed the next time picker. For 15 the
                    // branch above gives 3 and PM, so 3 % 12 + 12 = 15. For 0 it gives 12 and AM,
                    // so 12 % 12 + 0 = 0. For 12 it gives 12 and PM, so 0 + 12 = 12.
                    hour1 = hourOfDay % 12 + ("PM".equals(am_pm) ? 12 : 0);
                    minutes1 = minute;

                    // Display Selected time in EditText
                    String finalAm_pm = am_pm;
                    // The date dialog opens only after a time is set, so cancelling the time
                    // dialog leaves the field unchanged. The date is then picked in a second step.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            ReportIssueStep4Activity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            cYear = year;
                            // DatePicker months are zero-based, so one is added for display.
                            // cMonth is overwritten from the Calendar on the next tap before it
                            // seeds another dialog.
                            cMonth = monthOfYear + 1;
                            cDay = dayOfMonth;

                            // Shows the hour in 12-hour form again: hour1 = 15 gives 15 % 12 = 3,
                            // and hour1 = 0 or 12 gives 12. For example, 14:30 picked on the fifth
                            // of March 2024 shows as 5/3/2024 2:30 PM.
                            ed_date_time_of_alarm.setText(cDay + "/" + cMonth + "/" + cYear + " " + (hour1 % 12 == 0 ? 12 : hour1 % 12) + ":" + minutes1 + " " + finalAm_pm);
                        }
                    }, cYear, cMonth, cDay);
                    datePickerDialog.show();


                }
            }, hour1, minutes1, false);
            timePickerDialog.show();
        });

        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent(btnBack.getText().toString(), "Report Issue Step 5");
            // Only this screen closes, and whatever was already written to the shared ReportIssue
            // stays there for the previous step.
            finish();
        }));

    }

    /**
     * Replaces the entry for the discovery question in the report's question-answer set. Any
     * existing entry with the same question text is removed first, so repeated Next presses leave
     * one entry. A null set on the report is replaced with an empty HashSet, which is then stored
     * back on the report.
     */
    private void handleTypeVandalism() {
        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
        Set<QuestionAnswers> questionAnswersSet = reportIssue.getQuestionAnswers();
        if (questionAnswersSet == null) {
            questionAnswersSet = new HashSet<>();
        }

        // Remove existing QuestionAnswers object with the same question
        String questionToRemove = "How was the vandalism discovered?";
        questionAnswersSet.removeIf(qa -> qa.getQuestion().equals(questionToRemove));

        // Create a new QuestionAnswers object
        QuestionAnswers questionAnswers = new QuestionAnswers();
        questionAnswers.setQuestion(questionToRemove);

        List<Answer> answers = new ArrayList<>();
        String buttInput = selectedRadioButton_vandalism.getText().toString();
        // Each of these four labels produces one "yes" answer carrying three sub-answers copied
        // from the technician fields. For "Patrol" and "Suspicious activity reported" those fields
        // were not checked on Next, so their sub-answers hold whatever text the hidden fields
        // contain, including the prefilled values. For any other label no answers are set, and the
        // entry carrying only the question is still added below.
        switch (buttInput) {
            case "Patrol":
            case "Fault ticket assigned to technician":
            case "Vandalism discovered by technician":
            case "Suspicious activity reported":
                Answer answer = new Answer();
                answer.setQuestion(buttInput);
                answer.setAnswer("yes");
                List<SubQuestionAnswer> subQuestionAnswers = new ArrayList<>();
                SubQuestionAnswer subQuestionAnswer = new SubQuestionAnswer();
                subQuestionAnswer.setSubQuestion("Name of technician");
                subQuestionAnswer.setSubAnswer(ed_name_of_technician.getText().toString());
                subQuestionAnswers.add(subQuestionAnswer);

                SubQuestionAnswer subQuestionAnswer1 = new SubQuestionAnswer();
                subQuestionAnswer1.setSubQuestion("Contact number of technician");
                subQuestionAnswer1.setSubAnswer(ed_contact_number_of_technician.getText().toString());
                subQuestionAnswers.add(subQuestionAnswer1);

                SubQuestionAnswer subQuestionAnswer2 = new SubQuestionAnswer();
                subQuestionAnswer2.setSubQuestion("Technician SAR number");
                subQuestionAnswer2.setSubAnswer(ed_technician_job_number.getText().toString());
                subQuestionAnswers.add(subQuestionAnswer2);

                answer.setSubQuestionAnswers(subQuestionAnswers);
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

    private void showSnackbar(String message) {
        // Anchored to the window's content root, so it shows over whatever layout this screen
        // uses. LENGTH_LONG keeps it visible for the longer standard duration.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        // Lets the text run to five lines so longer validation prompts are not cut off at the
        // default limit.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));

        snackbar.show();
    }

    private int getColorCompat(int colorRes) {
        // Delegates to Context.getColor, which resolves the color resource against the current
        // theme.
        return getColor(colorRes);
    }
}
