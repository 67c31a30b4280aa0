/*
 * Collects a signage photo for a site access request and uploads it through the iCryptoCore SDK.
 * onCreate reads siteAccessRequestId from the extras and initialises the SDK. The photo button
 * starts SDK capture, and a successful capture is sent to ConfirmImageActivity. The imageConfirmed
 * field carries the pending callback from showImageConfirmation to onActivityResult, and a
 * confirmed image is then uploaded with the request id. When the server replies with status ok, a
 * green snackbar is shown and, two seconds later, HomeActivity opens flagged to continue the
 * open-lock operation. Any other outcome shows a snackbar with the error.
 */
package com.brivevik.truesa.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.privito.icryptokit.trueid.ConfirmImageActivity;
import com.privito.icryptokit.trueid.ImageConfirmed;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class LocationMismatchSignagePhotoActivity extends AppCompatActivity {
    final String TAG = "LocationMismatchSignagePhotoActivity";
    ImageButton backButton;
    /**
     * Request code that marks the confirmation screen's result in onActivityResult; iCryptoCore
     * also receives every result, whatever its code.
     */
    private static final int IMAGE_CONFIRMATION_REQUESTS = 1234;
    /**
     * Pending confirmation callback. Each call to showImageConfirmation replaces it, so only the
     * latest capture is answered.
     */
    private ImageConfirmed imageConfirmed;
    /**
     * Taken from the extras and passed unchanged to the upload; it is null when the extra is
     * absent.
     */
    String siteAccessRequestId;
    /**
     * Main-looper handler, used so the delayed navigation after a successful upload runs on the UI
     * thread.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_mismatch_signage_photo);
        // On API 30 and above the status bar takes the primary colour, and clearing the
        // light-status-bar flag keeps its icons light on that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        Utility.enableEdgeToEdge(this);
        handler = new Handler(Looper.getMainLooper());
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no request id to upload against. finish() alone does not stop
        // onCreate, so the return skips SDK setup and button wiring.
        if (bundle == null) {
            LoggerImpl.getInstance().i(TAG, "No extras in intent so bailing out");
            finish();
            return;
        } else {
            this.siteAccessRequestId = bundle.getString("siteAccessRequestId");

        }
        // onResume calls initSDK as well, so on first launch the SDK is initialised twice, once
        // here and once in onResume.
        initSDK();
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view -> {
            AnalyticsHelper.logButtonClickEvent("Back", "LocationMismatchSignagePhotoActivity");
            finish();
        });

        Button button = findViewById(R.id.btnTakePhoto);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View armedView) {
                    handleImageCapture();
            }
        });
    }
        /**
         * Capture runs first and confirmation second; an upload happens only if the user confirms.
         * A null capture result is ignored. A missing fullImageString becomes "", and that empty
         * string still goes to confirmation.
         */
        private void handleImageCapture(){
            iCryptoCore.startPhotoCapture(new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        String imageString = jsonObject.optString("fullImageString", "");
                        // The lambda captures imageString, so the image the user confirms is the
                        // exact string that gets uploaded.
                        showImageConfirmation((isConfirmed, resultCode) -> {
                            if (isConfirmed) {
                                uploadSiteLocationUpdate(imageString, siteAccessRequestId);
                            }
                        },imageString);
                    }
                }

                @Override
                public void onFailure(iCryptoError iCryptoError) {
                    // Capture failure shows the SDK's own description after a fixed hint to
                    // restart the app.
                    showSnackbar("Error while capturing the photo. " + "Please exit the app and try again. " + iCryptoError.getDescription());
                }
            });
        }


    /**
     * Stores the callback before launching, because onActivityResult answers through the field and
     * not through any return value.
     */
    public void showImageConfirmation(ImageConfirmed imageConfirmed, String image) {
        this.imageConfirmed = imageConfirmed;
        Intent intent = new Intent(this, ConfirmImageActivity.class);
        intent.putExtra("image", image);
        this.startActivityForResult(intent, IMAGE_CONFIRMATION_REQUESTS);
    }

    /**
     * Compresses at JPEG quality 40 and encodes with Base64.DEFAULT, which wraps the output in
     * line breaks.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the SDK before the request-code check, so activities the SDK
        // launched itself still reach it.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_CONFIRMATION_REQUESTS) {
            // Only RESULT_OK answers the callback; a cancelled confirmation uploads nothing. The
            // extra is read from data directly, and allgood defaults to true when the extra is
            // missing.
            if (resultCode == Activity.RESULT_OK) {
                Boolean allgood = data.getBooleanExtra("allgood", true);
                if (imageConfirmed != null) {
                    // The second argument is always 0; the activity result code is not passed on.
                    imageConfirmed.imageConfirmed(allgood, 0);
                }
            }
        }

    }


    /**
     * siteAccessRequestId is sent under "siteAccessRequestId". Hashtable
     * throws NullPointerException on a null value, so both arguments must be non-null.
     */
    private void uploadSiteLocationUpdate(String imageString, String siteAccessRequestId) {
        Map<String,String> params =  new Hashtable<String,String>();
        // The "name" entry identifies the request kind to the server, next to the photo and the
        // request id.
        params.put("name","truesa-site-location-update-req");
        params.put("sitePhoto", imageString);
        params.put("siteAccessRequestId", siteAccessRequestId);
        // Start time for the response-time log on success.
        final Long startTimeForVerification = System.currentTimeMillis();
        iCryptoCore.authenticate(
                LocalDb.getUid(),
                params,
                true,
                false,
                false,
                Utility.getIncludedHosts(),
                null,
                new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LoggerImpl.getInstance().i(TAG, "Request: updated_site_location");
                        String errorMsg = "Unknown server error. Please try again.";
                        try {
                            // The status is compared case-insensitively, so "OK" also counts. The
                            // success branch returns early so the error snackbar below is skipped.
                            if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("ok")) {
                                LoggerImpl.getInstance().i(TAG, "Time required to get response for updated_site_location " + (System.currentTimeMillis() - startTimeForVerification));
                                showSuccessfulSnackbarMsg(getString(R.string.location_mismatch_success));
                                // The 2000 ms delay lets the green snackbar show before
                                // navigating. The continue flag is set both as an intent extra and
                                // as a static field on HomeActivity; this activity is not
                                // finished.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(LocationMismatchSignagePhotoActivity.this, HomeActivity.class);
                                        intent.putExtra("continue_open_lock_operation", true);
                                        HomeActivity.continueWithOpenLockOperation = true;
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                    }
                                }, 2000);
                                return;
                            } else if (jsonObject.has("errorMessage") && !Utility.isNullOrEmpty(jsonObject.getString("errorMessage"))) {
                                errorMsg = jsonObject.getString("errorMessage");
                                LoggerImpl.getInstance().w(TAG, "Received error message for updated_site_location: " + errorMsg);
                            }
                        } catch (Exception e) {
                            LoggerImpl.getInstance().w(TAG, "Exception in updated_site_location: " + errorMsg);
                            // A JSON parsing failure replaces the message with the exception's own
                            // text.
                            errorMsg = e.getMessage();
                        }
                        // Reached for a non-ok status, with or without a server message, and after
                        // an exception.
                        showSnackbar(errorMsg);
                    }

                    @Override
                    public void onFailure(iCryptoError iCryptoError) {
                        // Transport or SDK failures show the SDK description unchanged.
                        LoggerImpl.getInstance().w(TAG, "updated_site_location onFailure: " + iCryptoError.getDescription());
                        showSnackbar(iCryptoError.getDescription());

                    }
                },
                true);
    }


    private void initSDK() {
        // Client id and secret come from LocalDb; the remaining arguments are fixed strings. Both
        // callbacks only log, so an init failure is not shown to the user.
        iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(),
                LocalDb.getSharedFidoSdkClientSecret(),
                this,
                "brivevik",
                "auth.example",
                "/oxauth/restv1/fido2",
                new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.i(TAG, "Call: initICryptoSdk: ");
                    }

                    @Override
                    public void onFailure(iCryptoError iCryptoError) {
                        Log.i(TAG, "Call: initICryptoSdk: ");
                        LoggerImpl.getInstance().w(TAG, "Received error message for initICryptoSdk: " + iCryptoError.getDescription());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialises every time the activity resumes, including after the confirmation screen
        // returns.
        initSDK();
    }


    /**
     * Success style: white text on dark green, up to five lines.
     */
    private void showSuccessfulSnackbarMsg(String msg) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.dark_green));
        snackbar.show();
    }

    /**
     * Error style: the same as the success snackbar, with the brand primary colour as background.
     */
    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        snackbar.show();
    }

    private int getColorCompat(int id) {
        return getColor(id);
    }

}
