package com.brivevik.truesa.ui.activity.reportissue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.databinding.ActivityReportIssue15Binding;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Last report step: up to four pictures and additional details, then the whole report goes to the
 * server. On success the home list opens again.
 */
public class ReportIssueStep15Activity extends AppCompatActivity {

    private static final String TAG = "ReportIssueStep15Activity";
    static final String QUESTION_PICTURES = "Please take relevant pictures";
    static final String QUESTION_DETAILS = "Additional details";
    private ActivityReportIssue15Binding binding;
    private final List<String> pictures = new ArrayList<>();
    private ActivityResultLauncher<Void> takePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityReportIssue15Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AnalyticsHelper.logScreenViewEvent("Report Issue Step 16", TAG);

        takePicture = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), this::addPicture);
        binding.captureRelevantPictures.setOnClickListener(new VibrationClickListener(this, v -> {
            if (pictures.size() >= 4) {
                Snackbar.make(binding.getRoot(), "Up to four pictures can be added", Snackbar.LENGTH_LONG).show();
            } else {
                takePicture.launch(null);
            }
        }));
        binding.btnBack.setOnClickListener(new VibrationClickListener(this, v -> finish()));
        binding.btnSubmit.setOnClickListener(new VibrationClickListener(this, v -> submit()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    private void addPicture(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        pictures.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        ShapeableImageView[] views = {binding.pic1, binding.pic2, binding.pic3, binding.pic4};
        views[pictures.size() - 1].setImageBitmap(bitmap);
        views[pictures.size() - 1].setVisibility(View.VISIBLE);
    }

    private void submit() {
        List<Answer> pictureAnswers = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            Answer answer = new Answer();
            answer.setQuestion("Picture" + (i + 1));
            answer.setAnswer("yes");
            answer.setBase64ImageString(pictures.get(i));
            pictureAnswers.add(answer);
        }
        ReportIssueDataHolder.saveAnswers(QUESTION_PICTURES, pictureAnswers);
        Answer details = new Answer();
        details.setQuestion(QUESTION_DETAILS);
        details.setAnswer(binding.edAdditionalDetails.getText().toString().trim());
        ReportIssueDataHolder.saveAnswers(QUESTION_DETAILS, Collections.singletonList(details));

        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
        Map<String, Object> params = new Hashtable<>();
        params.put("name", "report-issue");
        params.put("siteAccessRequestId", reportIssue.getSiteID());
        if (reportIssue.getRemedyRefNumber() != null) {
            params.put("remedyRefNumber", reportIssue.getRemedyRefNumber());
        }
        params.put("questionAnswers", new Gson().toJson(reportIssue.getQuestionAnswers()));
        binding.btnSubmit.setEnabled(false);
        iCryptoCore.authenticate(LocalDb.getUid(), params, true, false, false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    binding.btnSubmit.setEnabled(true);
                    if (response.optString("status", "").equalsIgnoreCase("ok")) {
                        Intent intent = new Intent(ReportIssueStep15Activity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Snackbar.make(binding.getRoot(), response.optString("errorMessage", "Report not sent. Please try again."), Snackbar.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Report not sent " + error);
                runOnUiThread(() -> {
                    binding.btnSubmit.setEnabled(true);
                    Snackbar.make(binding.getRoot(), error.getDescription(), Snackbar.LENGTH_LONG).show();
                });
            }
        }, true);
    }
}
