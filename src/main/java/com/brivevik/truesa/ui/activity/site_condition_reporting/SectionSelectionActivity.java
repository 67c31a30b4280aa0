package com.brivevik.truesa.ui.activity.site_condition_reporting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.R;
import com.brivevik.truesa.databinding.ActivitySiteConditionQuestionnaireBinding;
import com.brivevik.truesa.databinding.ItemQuestionPhotoBinding;
import com.brivevik.truesa.databinding.ItemQuestionRadioBinding;
import com.brivevik.truesa.databinding.ItemQuestionTextInputBinding;
import com.brivevik.truesa.databinding.ItemSectionSelectionBinding;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.site_condition_reporting.DynamicQuestion;
import com.brivevik.truesa.model.site_condition_reporting.DynamicQuestionnaire;
import com.brivevik.truesa.model.site_condition_reporting.QuestionnaireAnswer;
import com.brivevik.truesa.model.site_condition_reporting.QuestionnaireSection;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.DynamicQuestionnaireLoader;
import com.brivevik.truesa.utils.Utility;
import com.google.gson.Gson;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Site condition report after a lock was opened: the sections of the questionnaire, then each
 * section's questions in turn. After the last section the answers go to the server and the screen
 * returns RESULT_OK with "success" telling whether they were saved.
 */
public class SectionSelectionActivity extends AppCompatActivity {

    private static final String TAG = "SectionSelectionActivity";
    private ActivitySiteConditionQuestionnaireBinding binding;
    private DynamicQuestionnaire questionnaire;
    private String siteAccessRequestId;
    /** -1 while the section list shows. */
    private int currentSection = -1;
    private final Map<String, QuestionnaireAnswer> answers = new LinkedHashMap<>();
    private DynamicQuestion photoQuestion;
    private ActivityResultLauncher<Void> takePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySiteConditionQuestionnaireBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AnalyticsHelper.logScreenViewEvent("Site Condition Reporting", TAG);
        siteAccessRequestId = getIntent().getStringExtra("siteAccessRequestId");
        questionnaire = DynamicQuestionnaireLoader.loadQuestionnaire(this);
        if (questionnaire == null || questionnaire.getSections() == null || questionnaire.getSections().isEmpty()) {
            finishWith(false);
            return;
        }
        takePicture = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), this::onPicture);
        binding.cameraContainer.setVisibility(View.GONE);
        binding.questionsRecyclerView.setVisibility(View.GONE);
        binding.photosLabel.setVisibility(View.GONE);
        binding.photosPreviewRecyclerView.setVisibility(View.GONE);
        binding.doneWithPhotosButton.setVisibility(View.GONE);
        binding.stepperLayout.stepperTitle.setText(questionnaire.getTitle());
        binding.stepperLayout.icClose.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        binding.previousButton.setOnClickListener(v -> showStep(currentSection - 1));
        binding.nextButton.setOnClickListener(v -> next());
        showStep(-1);
    }

    private void showStep(int section) {
        currentSection = section;
        binding.normalQuestionsContainer.removeAllViews();
        binding.previousButton.setVisibility(section < 0 ? View.GONE : View.VISIBLE);
        if (section < 0) {
            binding.stepTitleTextView.setText("Select a section");
            binding.nextButton.setText("Start");
            List<QuestionnaireSection> sections = questionnaire.getSections();
            for (int i = 0; i < sections.size(); i++) {
                ItemSectionSelectionBinding item = ItemSectionSelectionBinding.inflate(getLayoutInflater(), binding.normalQuestionsContainer, false);
                item.sectionTitleTextView.setText(sections.get(i).getName());
                item.questionCountTextView.setText(sections.get(i).getQuestions().size() + " questions");
                int index = i;
                item.getRoot().setOnClickListener(v -> showStep(index));
                binding.normalQuestionsContainer.addView(item.getRoot());
            }
            return;
        }
        QuestionnaireSection current = questionnaire.getSections().get(section);
        binding.stepTitleTextView.setText(current.getName());
        binding.nextButton.setText(section == questionnaire.getSections().size() - 1 ? "Submit" : "Next");
        for (DynamicQuestion question : current.getQuestions()) {
            addQuestion(question);
            if (question.getFollowUps() != null) {
                for (DynamicQuestion followUp : question.getFollowUps()) {
                    addQuestion(followUp);
                }
            }
        }
    }

    private void addQuestion(DynamicQuestion question) {
        QuestionnaireAnswer saved = answers.get(question.getQuestionId());
        if ("radio".equalsIgnoreCase(question.getType()) && question.getOptions() != null) {
            ItemQuestionRadioBinding item = ItemQuestionRadioBinding.inflate(getLayoutInflater(), binding.normalQuestionsContainer, false);
            item.questionText.setText(question.getText());
            for (String option : question.getOptions()) {
                RadioButton button = new RadioButton(this);
                button.setText(option);
                item.optionsRadioGroup.addView(button);
                if (saved != null && option.equals(saved.getAnswerOption())) {
                    button.setChecked(true);
                }
                button.setOnCheckedChangeListener((b, checked) -> {
                    if (checked) {
                        answer(question, option, null);
                    }
                });
            }
            binding.normalQuestionsContainer.addView(item.getRoot());
            if (question.getRequiresPhotoIf() != null) {
                addPhotoControl(question, getString(R.string.site_condition_photo_if, question.getRequiresPhotoIf())
                        + (saved != null && saved.getPhotoUrl() != null ? " (photo taken)" : ""));
            }
        } else if ("photo".equalsIgnoreCase(question.getType())) {
            addPhotoControl(question, question.getText() + (saved != null ? " (photo taken)" : ""));
        } else {
            ItemQuestionTextInputBinding item = ItemQuestionTextInputBinding.inflate(getLayoutInflater(), binding.normalQuestionsContainer, false);
            item.questionText.setText(question.getText());
            if (saved != null) {
                item.textInputField.setText(saved.getAnswerOption());
            }
            item.textInputField.setOnFocusChangeListener((v, hasFocus) -> {
                String text = item.textInputField.getText().toString().trim();
                if (!hasFocus && !text.isEmpty()) {
                    answer(question, text, null);
                }
            });
            binding.normalQuestionsContainer.addView(item.getRoot());
        }
    }

    private void addPhotoControl(DynamicQuestion question, String text) {
        ItemQuestionPhotoBinding item = ItemQuestionPhotoBinding.inflate(getLayoutInflater(), binding.normalQuestionsContainer, false);
        item.questionText.setText(text);
        item.capturePhotoButton.setOnClickListener(v -> {
            photoQuestion = question;
            takePicture.launch(null);
        });
        binding.normalQuestionsContainer.addView(item.getRoot());
    }

    private void answer(DynamicQuestion question, String option, String photo) {
        QuestionnaireAnswer old = answers.get(question.getQuestionId());
        String keptPhoto = photo != null ? photo : old != null ? old.getPhotoUrl() : null;
        String keptOption = option != null ? option : old != null ? old.getAnswerOption() : null;
        answers.put(question.getQuestionId(), new QuestionnaireAnswer(question.getQuestionId(), question.getText(), keptOption, keptPhoto));
    }

    private void onPicture(Bitmap bitmap) {
        if (bitmap == null || photoQuestion == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        answer(photoQuestion, null, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        showStep(currentSection);
    }

    /** First required question of the shown section left unanswered, or null. */
    private DynamicQuestion missingAnswer() {
        for (DynamicQuestion question : questionnaire.getSections().get(currentSection).getQuestions()) {
            QuestionnaireAnswer answer = answers.get(question.getQuestionId());
            boolean needsPhoto = question.isRequiresPhoto() || (answer != null && question.getRequiresPhotoIf() != null
                    && question.getRequiresPhotoIf().equals(answer.getAnswerOption()));
            if ((question.isRequired() && (answer == null || answer.getAnswerOption() == null))
                    || (needsPhoto && (answer == null || answer.getPhotoUrl() == null))) {
                return question;
            }
        }
        return null;
    }

    private void next() {
        if (currentSection < 0) {
            showStep(0);
            return;
        }
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        DynamicQuestion missing = missingAnswer();
        if (missing != null) {
            Toast.makeText(this, "Please answer: " + missing.getText(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentSection < questionnaire.getSections().size() - 1) {
            showStep(currentSection + 1);
        } else {
            submit();
        }
    }

    private void submit() {
        Map<String, Object> params = new Hashtable<>();
        params.put("eventName", "site-condition-report");
        params.put("siteAccessRequestId", siteAccessRequestId);
        params.put("answers", new Gson().toJson(new ArrayList<>(answers.values())));
        binding.nextButton.setEnabled(false);
        iCryptoCore.authenticate(LocalDb.getUid(), params, true, false, false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> finishWith(response.optString("status", "").equalsIgnoreCase("ok")));
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Site condition report not saved " + error);
                runOnUiThread(() -> finishWith(false));
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWith(boolean success) {
        Intent data = new Intent();
        data.putExtra("success", success);
        setResult(RESULT_OK, data);
        finish();
    }
}
