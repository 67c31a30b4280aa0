/*
 * Asks whether batteries were left on site, showing a count field only after Yes is chosen. Next
 * checks the choice and the count, stores one Answer under QUESTION in ReportIssueDataHolder and
 * opens step 14_1; Back just closes this step.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.R;
import com.brivevik.truesa.databinding.ActivityReportIssue13Binding;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;

/**
 * Report step after the perimeter: are batteries left on site, and if so how many.
 */
public class ReportIssueStep13Activity extends AppCompatActivity {

    static final String QUESTION = "Are batteries left on site?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReportIssue13Binding binding = ActivityReportIssue13Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AnalyticsHelper.logScreenViewEvent("Report Issue Step 13", "ReportIssueStep13Activity");
        // Hidden at start; the radio listener below shows it for Yes and hides it for any other
        // choice.
        binding.lvBatteriesLeftOnSite.setVisibility(View.GONE);
        binding.radioGroupBatteries.setOnCheckedChangeListener((group, checkedId) ->
                binding.lvBatteriesLeftOnSite.setVisibility(checkedId == binding.radioButtonBatteriesYes.getId() ? View.VISIBLE : View.GONE));

        binding.btnBack.setOnClickListener(new VibrationClickListener(this, v -> finish()));
        binding.btnNext.setOnClickListener(new VibrationClickListener(this, v -> {
            int selectedId = binding.radioGroupBatteries.getCheckedRadioButtonId();
            // -1 means no button in the group is checked.
            if (selectedId == -1) {
                Snackbar.make(binding.getRoot(), "Select at least one option to continue ", Snackbar.LENGTH_LONG).show();
                return;
            }
            boolean yes = selectedId == binding.radioButtonBatteriesYes.getId();
            String count = binding.edBatteriesLeft.getText().toString().trim();
            // A count is required only for Yes, and its text is not checked to be a number.
            if (yes && count.isEmpty()) {
                Snackbar.make(binding.getRoot(), "Please specify the number of batteries left on site", Snackbar.LENGTH_LONG).show();
                return;
            }
            Answer answer = new Answer();
            // The Answer's question field carries the choice and its answer field the count, e.g.
            // Yes with 3 typed stores question "Yes", answer "3"; No stores "No" and "no".
            answer.setQuestion(yes ? "Yes" : "No");
            answer.setAnswer(yes ? count : "no");
            ReportIssueDataHolder.saveAnswers(QUESTION, Collections.singletonList(answer));
            startActivity(new Intent(this, ReportIssueStep14_1_Activity.class));
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));
    }
}
