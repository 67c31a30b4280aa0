/*
 * Asks whether entry to the site was forced, reusing the two-option step 14 layout with its
 * heading and buttons relabelled. Next requires a choice, saves it as one Answer under QUESTION
 * and opens ReportIssueStep5Activity; Back closes this step.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.R;
import com.brivevik.truesa.databinding.ActivityReportIssue14Binding;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;

/**
 * Report step between the discovery details and the damaged items: was the entry forced or not.
 */
public class ReportIssueStep5PrevActivity extends AppCompatActivity {

    static final String QUESTION = "Was the entry forced/unforced";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReportIssue14Binding binding = ActivityReportIssue14Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AnalyticsHelper.logScreenViewEvent("Report Issue Step 6", "ReportIssueStep5PrevActivity");
        // The shown heading adds a question mark that the stored QUESTION key lacks.
        binding.textView2.setText(QUESTION + "?");
        binding.radioYes.setText("Forced");
        binding.radioNo.setText("Unforced");

        binding.btnBack.setOnClickListener(new VibrationClickListener(this, v -> finish()));
        binding.btnNext.setOnClickListener(new VibrationClickListener(this, v -> {
            int selectedId = binding.radioGroup.getCheckedRadioButtonId();
            // -1 means nothing is checked yet.
            if (selectedId == -1) {
                Snackbar.make(binding.getRoot(), "Select at least one option to continue ", Snackbar.LENGTH_LONG).show();
                return;
            }
            Answer answer = new Answer();
            // The chosen button's label, Forced or Unforced, becomes the Answer's question with
            // "yes" as its answer, so the relabelling above decides what is stored.
            answer.setQuestion(((RadioButton) findViewById(selectedId)).getText().toString());
            answer.setAnswer("yes");
            ReportIssueDataHolder.saveAnswers(QUESTION, Collections.singletonList(answer));
            // This step is not finished, so Back from the next screen returns here.
            startActivity(new Intent(this, ReportIssueStep5Activity.class));
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));
    }
}
