/*
 * Explains the selfie step of team check-in and then launches the SDK's LivenessActivity to
 * capture a selfie. Next clears the static SelfieCapture.selfieImage1, sets
 * iCryptoCore.livenessCheck from AppConfig and launches that activity through
 * selfieCaptureLauncher. The launcher's callback reads selfieImage1 back, stores it on the
 * TeamCheckIn held by TeamCheckInDataHolder, and opens MobileNumberActivity. The image travels
 * through that static field, not through the result Intent. onCreate also starts general SDK and
 * face SDK initialisation, and the outcome of each is only logged.
 */
package com.brivevik.truesa.ui.activity.teamcheckin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.privito.icryptokit.trueid.liveness.LivenessActivity;
import com.privito.icryptokit.trueid.selfie.SelfieCapture;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.AppConfig;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikConstants;

import org.json.JSONObject;

public class SelfieDescriptionActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_SELFIE_DESC = 1440;

    ImageButton backButton;
    final String TAG = "SelfieDescriptionActivity";
    /**
     * Registering as a field initializer keeps to the AndroidX rule that result launchers be
     * registered before the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> selfieCaptureLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Any result other than RESULT_OK shows the error message, including
                // RESULT_CANCELED when the user backs out of capture.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Handle result here
                    if (!SelfieCapture.selfieImage1.equals("")){
                        // Set the selfie to present flow holder
                        TeamCheckInDataHolder.getInstance().getTeamCheckIn().setSelfieBase64ImageString(SelfieCapture.selfieImage1);

                        // Navigation happens only when a non-empty selfie string was stored on the
                        // shared check-in.
                        Intent  mobileIntent= new Intent(
                                SelfieDescriptionActivity.this, MobileNumberActivity.class);
                        startActivity(mobileIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }else{
                        showSnackbar("Error capturing the Selfie. Please try again.");
                    }

                } else {
                    showSnackbar("Error capturing the Selfie. Please try again.");
                }
            });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_description);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Utility.enableEdgeToEdge(this);
        AnalyticsHelper.logScreenViewEvent("Selfie Description","SelfieDescriptionActivity");

        // General SDK initialisation runs first and is asynchronous, so the face SDK
        // initialisation below does not wait for its result.
        initSDK();
        backButton=findViewById(R.id.backButton);
        Button btnNext = findViewById(R.id.btn_next);

        backButton.setOnClickListener(new VibrationClickListener(this,view -> {
            AnalyticsHelper.logButtonClickEvent("Back","SelfieDescriptionActivity");
            finish();
        }));

        btnNext.setOnClickListener(new VibrationClickListener(this,view -> {
            AnalyticsHelper.logButtonClickEvent("Next","SelfieDescriptionActivity");
            // Clearing the static image before each launch stops a selfie from an earlier attempt
            // from being treated as the result of this one.
            SelfieCapture.selfieImage1 ="";
            // The flag is written in both branches, so a value set by an earlier screen or attempt
            // never carries over into this launch.
            if(AppConfig.getInstance().isShouldPerformLiveness()) {
                iCryptoCore.livenessCheck = true;
            }else{
                iCryptoCore.livenessCheck = false;
            }
            Intent intent = new Intent(this, LivenessActivity.class);
            selfieCaptureLauncher.launch(intent);
        }));

        // Face SDK initialisation runs on every onCreate and does not gate the Next button, and a
        // failure is logged only when it carries a description.
        iCryptoCore.initializeFaceSDK(BrivevikConstants.FACE_SDK_URL, this, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoggerImpl.getInstance().i(TAG, "Init success initializeFaceSDK");
            }

            @Override
            public void onFailure(iCryptoError error) {
                if (error.getDescription() != null)
                    LoggerImpl.getInstance().i(TAG, "Init failure initializeFaceSDK " + error.getDescription());
            }
        });
    }

    private void initSDK(){
        // Both callbacks only log, so a failed initialisation leaves the screen usable and shows
        // nothing to the user.
        iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(), LocalDb.getSharedFidoSdkClientSecret(), this, "brivevik", "auth.example", "/oxauth/restv1/fido2", new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i(TAG, "Call: initICryptoSdk: ");
            }

            @Override
            public void onFailure(iCryptoError error) {
                Log.i(TAG, "Call: initICryptoSdk: ");
                LoggerImpl.getInstance().w(TAG, "Received error message for initICryptoSdk: " + error.getDescription());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to iCryptoCore regardless of request code, in addition to the
        // launcher registered above.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    private void showSnackbar(String message) {
        // Anchored to the content root, with white text allowed up to five lines on the
        // primary-colour background.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        snackbar.show();
    }

    private int getColorCompat(int colorId) {
        // Context.getColor resolves the colour against the current theme.
        return getColor(colorId);
    }
}
