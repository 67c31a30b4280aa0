package com.brivevik.truesa.ui.activity.teamcheckin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.R;
import com.brivevik.truesa.databinding.ActivityMobileNumberBinding;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.TeamCheckIn;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;

/**
 * Last check-in step: the member's mobile number, then the whole check-in (document, selfie and
 * number on the shared TeamCheckIn) goes to the server. On success the team list opens again and
 * reloads.
 */
public class MobileNumberActivity extends AppCompatActivity {

    private static final String TAG = "MobileNumberActivity";
    private ActivityMobileNumberBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMobileNumberBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Utility.enableEdgeToEdge(this);
        AnalyticsHelper.logScreenViewEvent("Mobile Number", TAG);

        binding.backButton.setOnClickListener(new VibrationClickListener(this, v -> finish()));
        binding.overlayButton1.setOnClickListener(v -> binding.overlayMsgLayout1.setVisibility(View.GONE));
        binding.btnSubmit.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Submit", TAG);
            String number = binding.edMobileNumber.getText().toString().trim();
            if (!isValidMobileNumber(number)) {
                binding.edMobileNumber.setError("Enter a valid mobile number");
                return;
            }
            TeamCheckInDataHolder.getInstance().getTeamCheckIn().setMobileNumber(number);
            submitTeamCheckIn();
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    /** Digits with an optional leading +, 9 to 15 digits long. */
    static boolean isValidMobileNumber(String number) {
        return number.matches("\\+?[0-9]{9,15}");
    }

    private void submitTeamCheckIn() {
        TeamCheckIn teamCheckIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
        Map<String, Object> params = new Hashtable<>();
        params.put("eventName", "truesa-team-check-in");
        params.put("siteAccessRequestId", teamCheckIn.getSiteID());
        params.put("mobileNumber", teamCheckIn.getMobileNumber());
        if (teamCheckIn.getTrueIdData() != null && teamCheckIn.getTrueIdData().getDocumentNumber() != null) {
            params.put("documentNumber", teamCheckIn.getTrueIdData().getDocumentNumber());
        }
        if (teamCheckIn.getSelfieBase64ImageString() != null) {
            params.put("selfie", teamCheckIn.getSelfieBase64ImageString());
        }
        if (teamCheckIn.getRemedyRefNumber() != null) {
            params.put("remedyRefNumber", teamCheckIn.getRemedyRefNumber());
        }
        showOverlay(true, getString(R.string.str_loading));
        binding.btnSubmit.setEnabled(false);
        iCryptoCore.authenticate(LocalDb.getUid(), params, false, false, false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    binding.btnSubmit.setEnabled(true);
                    if (response.optString("status", "").equalsIgnoreCase("ok")) {
                        LocalDb.setShowTeamCheckInDialogue(false);
                        LocalDb.markTeamCheckInShownForSite(teamCheckIn.getSiteID());
                        Intent intent = new Intent(MobileNumberActivity.this, UpdatedTeamListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        showOverlay(false, response.optString("errorMessage", "Team check-in failed. Please try again."));
                    }
                });
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Team check-in failed " + error);
                runOnUiThread(() -> {
                    binding.btnSubmit.setEnabled(true);
                    showOverlay(false, error.getDescription());
                });
            }
        }, true);
    }

    private void showOverlay(boolean loading, String message) {
        binding.overlayMsgLayout1.setVisibility(View.VISIBLE);
        binding.overlayPbar1.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.overlayButton1.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.overlayMsgTv1.setText(message);
    }
}
