/*
 * Collects identity-document data for a team check-in and then opens SelfieDescriptionActivity.
 * The data comes either from a scan run through iCryptoCore or from a number the user types in.
 * Both paths put a new TrueIdData on the TeamCheckIn held by the TeamCheckInDataHolder singleton,
 * where later steps read it. The scan path loads a licence from the cache, initialises the scanner
 * with it, and starts the scan only from the success callback of that initialisation. onCreate
 * starts SDK initialisation with stored client credentials, and its outcome is only logged.
 */
package com.brivevik.truesa.ui.activity.teamcheckin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.TeamCheckIn;
import com.brivevik.truesa.model.TrueIdData;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.CacheService;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ScanIdDocument extends AppCompatActivity {
    private final String TAG = "ScanIdDocument";
    ImageButton backButton;
    EditText edIdentityDocumentNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // just this screen's, and does so again each time onCreate runs.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, ScanIdDocument.class));
        AnalyticsHelper.logScreenViewEvent("Scan ID Document","ScanIdDocument");
        setContentView(R.layout.activity_scan_id_document);
        // Only on API 30 (R) and above does this tint the status bar with the primary colour and
        // clear the light-status-bar flag, so the bar's icons draw in their light form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Utility.enableEdgeToEdge(this);

        edIdentityDocumentNumber=findViewById(R.id.edIdentityDocumentNumber);

        initSDK();
        backButton=findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logButtonClickEvent("Back","Scan ID Document");
                finish();
            }
        });
        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logButtonClickEvent("Next","Scan ID Document");
                // Click handlers already run on the main thread, and there runOnUiThread executes
                // the action at once rather than queueing it.
                runOnUiThread(() -> startIDScan());
            }
        });
        Button btnNextDocumentNumber=findViewById(R.id.btn_next_document_number);
        btnNextDocumentNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logButtonClickEvent("Next","Scan ID Document");
                String documentNumber = edIdentityDocumentNumber.getText().toString();

                // Only an exactly empty field is rejected, so whitespace-only input such as " "
                // passes and is stored as the document number.
                if(documentNumber.equals("")){
                    showSnackbar("Please enter Identity document number to continue");
                    return;
                }
                // This replaces any TrueIdData already on the shared check-in, including one from
                // an earlier scan, with a fresh object that holds only the typed document number.
                TeamCheckIn teamCheckIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
                TrueIdData trueIdData = new TrueIdData();
                trueIdData.setDocumentNumber(documentNumber);
                teamCheckIn.setTrueIdData(trueIdData);

                Intent selfieInstructions = new Intent(
                        ScanIdDocument.this, SelfieDescriptionActivity.class);
                startActivity(selfieInstructions);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    private void initSDK(){
        // Both callbacks only log, so a failed initialisation neither blocks this screen nor shows
        // anything to the user.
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

    /**
     * Returns the cached licence bytes, or an empty array when the cache has no entry, so the
     * caller never receives null from here.
     */
    public byte[] getLicenceFromCache(){
        if(CacheService.getQNCacheInstance(this).get(CacheService.cache_key_regula_licence) != null) {
            return (byte[]) CacheService.getQNCacheInstance(this).get(CacheService.cache_key_regula_licence);
        }
        return new byte[0];
    }

    private void startIDScan(){
        byte[] scannerLicence = getLicenceFromCache();
        // On a cache miss getLicenceFromCache returns an array of length 0, which is the case this
        // message reports.
        if (scannerLicence == null || scannerLicence.length == 0) {
            showSnackbar("Invalid licence file");
        }
        // The scan is started inside the initialisation success callback, so it can only run after
        // the scanner has accepted the licence.
        iCryptoCore.initializeRegula(this, scannerLicence, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoggerImpl.getInstance().i(TAG, "Init success with response ");
                iCryptoCore.scanIDDocument(new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject scanResult) {
                        // Deserialize the scan result to the TrueIdData
                        TrueIdData trueIdData = deserializeTrueIdData(scanResult);

                        // Set the TrueIdData to the TeamCheckIn model
                        TeamCheckIn teamCheckIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
                        teamCheckIn.setTrueIdData(trueIdData);


                        // The activity is not finished, so pressing back on the selfie screen
                        // returns here.
                        Intent selfieInstructions = new Intent(
                                ScanIdDocument.this, SelfieDescriptionActivity.class);
                        startActivity(selfieInstructions);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }

                    @Override
                    public void onFailure(iCryptoError error) {
                        // A failed scan leaves the shared TeamCheckIn untouched, and the user
                        // stays on this screen.
                        showSnackbar("Error while scanning ID document. Please exit the app and try again.");
                    }
                });
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().i(TAG, "Call: initScannerLicence: ");
                showSnackbar("Failed to initialise the scanner. Please exit the app and try again.");
            }
        });
    }

    private void showSnackbar(String message) {
        // Anchored to the activity's content root, with white text allowed up to five lines so
        // that longer messages wrap instead of being cut off.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to iCryptoCore after the framework's own handling, whatever its
        // request code.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the scan JSON into TrueIdData through a string round-trip. Gson
     * matches keys to field names; unknown keys are ignored and absent ones keep their default
     * values.
     */
    private TrueIdData deserializeTrueIdData(JSONObject jsonObject){
        // A new Gson is built on each call, and for a non-generic class this TypeToken yields the
        // same Type as TrueIdData.class.
        Gson gson = new Gson();
        // Define the type for deserialization
        Type type = new TypeToken<TrueIdData>() {}.getType();

// Deserialize the JSON string into an instance of TrueIdData
        return gson.fromJson(jsonObject.toString(), type);
    }
}
