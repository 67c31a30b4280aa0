/*
 * Asks whether any items were stolen; Next requires a choice, stores it as one Answer under
 * QUESTION and opens ReportIssueStep10Activity, while Back closes this step.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.R;
import com.brivevik.truesa.databinding.ActivityReportIssue6Binding;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;

/**
 * Report step after the damaged items: were any items stolen. Then the container questions.
 */
public class ReportIssueStep6Activity extends AppCompatActivity {

    static final String QUESTION = "Were any items stolen?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReportIssue6Binding binding = ActivityReportIssue6Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AnalyticsHelper.logScreenViewEvent("Report Issue Step 9", "ReportIssueStep6Activity");

        binding.btnBack.setOnClickListener(new VibrationClickListener(this, v -> finish()));
        binding.btnNext.setOnClickListener(new VibrationClickListener(this, v -> {
            int selectedId = binding.radioGroup.getCheckedRadioButtonId();
            // -1 means neither radio button is checked.
            if (selectedId == -1) {
                Snackbar.make(binding.getRoot(), "Select at least one option to continue ", Snackbar.LENGTH_LONG).show();
                return;
            }
            Answer answer = new Answer();
            // The choice goes in the Answer's question field with "yes" as its answer, e.g.
            // choosing No stores question "No", answer "yes".
            answer.setQuestion(selectedId == binding.radioYes.getId() ? "Yes" : "No");
            answer.setAnswer("yes");
            ReportIssueDataHolder.saveAnswers(QUESTION, Collections.singletonList(answer));
            // This step is not finished, so Back from the next screen returns here with the choice
            // still shown.
            startActivity(new Intent(this, ReportIssueStep10Activity.class));
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));
    }
}
