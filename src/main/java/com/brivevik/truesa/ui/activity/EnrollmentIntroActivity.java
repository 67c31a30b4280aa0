/*
 * Runs the enrollment entry screen: it requires an ssoToken intent extra, starts an FCM push-token
 * fetch, and initialises iCryptoCore, which then initialises the ID-scanner licence and the face
 * SDK. A tap on the start button opens a consent dialog. Consent code 1, once fine location is
 * granted, posts the ssoToken to the enrollment endpoint, stores the returned policy flags and
 * resolves the activation link by one of three routes: an OkHttp long-URL fetch, Firebase Dynamic
 * Links, or direct query parsing. When all five required link parameters are present and the saved
 * state is not 2, each route fills inputParams and the userId field and calls initiateEnrollment,
 * which registers and then authenticates the user. Success saves the user record and state 2 and
 * opens HomeActivity; failures restore the enrollment layout and show an error.
 */
package com.brivevik.truesa.ui.activity;

import com.brivevik.truesa.constant.Url;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.raygun.raygun4android.RaygunClient;
import com.raygun.raygun4android.messages.shared.RaygunUserInfo;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.BrivevikUser;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.ui.fragments.ConsentDialogFragment;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.CacheService;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikConstants;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers as the consent dialog's listener and as the EasyPermissions callback target, so both a
 * consent click and a later location grant can lead into the activation-link request.
 */
public class EnrollmentIntroActivity extends AppCompatActivity implements ConsentDialogFragment.OnFragmentInteractionListener,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = EnrollmentIntroActivity.class.getSimpleName();
    /**
     * Request code for the single fine-location request; onPermissionsGranted and
     * onPermissionsDenied act only when they receive this code.
     */
    private static final int RC_LOCATION_PERM = 1;
    /**
     * Extras map passed to register and authenticate. onCreate seeds it with eventName and
     * pushToken, and the link parsers add the workflow fields. A Hashtable throws
     * NullPointerException on a null value, so the parsers put only parameters they have already
     * checked for null, plus boxed booleans.
     */
    Map inputParams;
    /**
     * Taken from the icryptoUid query parameter of the activation link; read by initiateEnrollment
     * and by the register and authenticate callbacks.
     */
    String userId;
    /**
     * FCM push token, written asynchronously by the listener in onCreate. It stays null until that
     * task completes, or if the task fails. initiateEnrollment stops with an error while it is
     * null or empty.
     */
    private String token;
    /**
     * Read from the launching intent; sent as the Bearer value of the x-sso-authorization header
     * when the activation link is requested.
     */
    String ssoToken;
    /**
     * Single progress HUD created in onCreate and reused by showLoadingProgress and
     * hideLoadingProgress.
     */
    KProgressHUD hud;
    /**
     * Counts scanner-licence re-initialisations started from initiateEnrollment. It allows three,
     * then shows invalid_id_scanner_licence, and resets to 0 once the licence reports initialised.
     */
    private int retryCounter = 0;

    Button startBtn;
    /**
     * Static, so it outlives this activity instance within the process. It is set when
     * canAuthenticate fails and cleared after a successful register. While it is set, onResume
     * reruns initSDK.
     */
    private static boolean noBiometricRegisteredError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged before the extras checks, so launches that bail out are counted as screen views
        // too.
        AnalyticsHelper.logScreenViewEvent("Enrollment", "EnrollmentIntroActivity");
        // Replaces the process-wide default handler for uncaught exceptions on every thread with
        // one bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(EnrollmentIntroActivity.this, EnrollmentIntroActivity.class));
        // Shared preferences must be ready before initSDK reads the stored SDK client id and
        // secret.
        LocalDb.initiateSharedPreferences(getApplicationContext());
        Bundle bundle;
        // Without extras the activity finishes and returns before setContentView, so no view, SDK
        // or listener is set up.
        if (getIntent().getExtras() == null) {
            LoggerImpl.getInstance().i(TAG, "No extras in intent so bailing out");
            finish();
            return;
        } else {
            bundle = getIntent().getExtras();
        }
        ssoToken = bundle.getString("ssoToken");

        // Default entries. eventName is overwritten by the link's event, and pushToken is replaced
        // with the fetched FCM token before register and authenticate.
        inputParams = new Hashtable<String, Object>();
        inputParams.put("eventName", "enrollment");
        inputParams.put("pushToken", "pushToken");
        LoggerImpl.getInstance().i(TAG, "Parameters in the intent are as follows - ssoToken present: " + (ssoToken != null));
        // Only a null token ends here. An empty string passes and is rejected later, inside the
        // delayed block of validateTokenAndGetActivationLink.
        if (ssoToken == null) {
            LoggerImpl.getInstance().w(TAG, "No userId present in the intent so bailing out");
            finish();
            return;
        }
        setContentView(R.layout.activity_enrollmentintro);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decorView = getWindow().getDecorView();
            // Reads the current flags so that only the light-status-bar bit is changed and the
            // other bits are kept.
            int flags = decorView.getSystemUiVisibility();
            // Clear the light status bar flag so the status bar icons are drawn light
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
        Utility.enableEdgeToEdge(EnrollmentIntroActivity.this);
        // The content view drops touch events delivered while another visible window covers it.
        getWindow().getDecorView().findViewById(android.R.id.content).setFilterTouchesWhenObscured(true);

        //Get push token from Firebase
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                token = null;
                LoggerImpl.getInstance().w("FCM TOKEN Failed", "" + task.getException());
            } else {
                token = task.getResult().toString();
                LoggerImpl.getInstance().i("FCM TOKEN", token);
            }
        });
        // Configured once here. Each showLoadingProgress call shows this same instance again.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.3f).setMaxProgress(100);
        // Starts the SDK initialisation chain before the start button is wired. Its success path
        // goes on to initScannerLicence(null).
        initSDK();
        startBtn = findViewById(R.id.startBtn);
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.flashing_animation_lock_buttons);
        startBtn.startAnimation(myAnim);

        // A tap stops the flashing animation, logs the button text, and opens the consent dialog.
        // Enrollment continues from onFragmentInteraction.
        startBtn.setOnClickListener(new VibrationClickListener(EnrollmentIntroActivity.this, v -> {
            startBtn.clearAnimation();
            AnalyticsHelper.logButtonClickEvent(startBtn.getText().toString(), "EnrollmentIntroActivity");
            showConsentFragment();
        }));
    }

    /**
     * Only code 1 moves the flow on; any other code from the consent dialog is ignored. With fine
     * location already granted, the activation-link request starts at once as a first enrollment
     * (isReEnrollment false). Otherwise EasyPermissions asks for it, and onPermissionsGranted
     * makes the same call.
     */
    @Override
    public void onFragmentInteraction(int code) {
        if (code == 1) {
            if (hasLocationPermissions()) {
                validateTokenAndGetActivationLink(ssoToken, EnrollmentIntroActivity.this, false);
            } else {
                EasyPermissions.requestPermissions(
                        this,
                        getString(R.string.rationale_location),
                        RC_LOCATION_PERM,
                        Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }
    //Check if app has location permission
    private boolean hasLocationPermissions() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    //Initialise iCrypto SDK
    private void initSDK() {
        Long startTime = System.currentTimeMillis();

        // Remote Config values are copied into LocalDb only while no client id is stored. After
        // that the stored pair is reused on every call, including the reruns from onResume.
        if (LocalDb.getSharedFidoSdkClientId().equals("")) {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            LocalDb.setSharedFidoSdkClientId(firebaseRemoteConfig.getString("fido_sdk_client_id"));
            LocalDb.setSharedFidoSdkClientSecret(firebaseRemoteConfig.getString("fido_sdk_client_secret"));
        }
        iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(), LocalDb.getSharedFidoSdkClientSecret(), this,"brivevik", "auth.example", "/oxauth/restv1/fido2", new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoggerImpl.getInstance().i(TAG,"Call: initSDK: "+ (System.currentTimeMillis() - startTime));
                // Success is moved to the UI thread. initScannerLicence(null) then initialises
                // without starting enrollment, because extras is null.
                EnrollmentIntroActivity.this.runOnUiThread(() -> {
                    LoggerImpl.getInstance().i("TAG", "Init success with response ");
                    initScannerLicence(null);
                });
            }

            @Override
            public void onFailure(iCryptoError errInfo) {
                EnrollmentIntroActivity.this.runOnUiThread(() -> {
                    LoggerImpl.getInstance().w(TAG,"Call: initSDK: "+ (System.currentTimeMillis() - startTime));
                    LoggerImpl.getInstance().w(TAG,"Error: "+errInfo.getDescription());
                    // noBiometricsRegistered gets the localised message; every other error shows
                    // the enum's toString text.
                    if(errInfo == iCryptoError.noBiometricsRegistered){
                        showSnackbar(getResources().getString(R.string.no_biometrics_registered));
                    }else{
                        showSnackbar(errInfo.toString());
                    }
                });
            }
        });
    }

    //Initialise Regula ID Scanner Licence
    private void initScannerLicence(final Map extras) {
        // getLicenceFromCache returns an empty array rather than null when nothing is cached, so
        // the length test is what detects a missing licence. Execution continues into
        // initializeRegula in both cases.
        byte[] regulaLicenceBytes = getLicenceFromCache();
        if(regulaLicenceBytes == null || regulaLicenceBytes.length == 0) {
            showSnackbar("Invalid licence file");
        }
        Long startTime = System.currentTimeMillis();
        iCryptoCore.initializeRegula(EnrollmentIntroActivity.this, regulaLicenceBytes, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoggerImpl.getInstance().i(TAG,"Call: initializeRegula: "+ (System.currentTimeMillis() - startTime));
                LoggerImpl.getInstance().i(TAG, "Init success with response ");
                if(extras != null) {
                    initiateEnrollment(extras);
                }
            }

            @Override
            public void onFailure(iCryptoError errInfo) {
                LoggerImpl.getInstance().i(TAG,"Call: initScannerLicence: "+ (System.currentTimeMillis() - startTime));
                // Failure also re-enters initiateEnrollment. The loop ends because retryCounter
                // caps the re-initialisations there at three.
                if(extras != null) {
                    initiateEnrollment(extras);
                }
            }
        });
        // The face SDK outcome is only logged; no step in this class waits for it or checks it.
        iCryptoCore.initializeFaceSDK(BrivevikConstants.FACE_SDK_URL, EnrollmentIntroActivity.this, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoggerImpl.getInstance().i(TAG, "Init success initializeFaceSDK");
            }

            @Override
            public void onFailure(iCryptoError errInfo) {
                if(errInfo.getDescription() != null) {
                    LoggerImpl.getInstance().i(TAG, "Init failure initializeFaceSDK " + errInfo.getDescription());
                }
            }
        });

    }

    //Initiate user enrollment
    private void initiateEnrollment(final Map extras) {

        // Sets the static flag so that coming back to this screen (onResume) re-runs initSDK.
        if (!iCryptoCore.canAuthenticate(EnrollmentIntroActivity.this)) {
            LoggerImpl.getInstance().w(TAG, getResources().getString(R.string.no_biometrics_registered));
            noBiometricRegisteredError = true;
            showSnackbar(getResources().getString(R.string.no_biometrics_registered));
            return;
        }

        LoggerImpl.getInstance().i(TAG,"Push token is "+token);
        if (token == null || token.equalsIgnoreCase("")) {
            LoggerImpl.getInstance().w(TAG, getResources().getString(R.string.push_token_not_fetched_error));
            showSnackbar(getResources().getString(R.string.push_token_not_fetched_error));
            return;
        }

        hideKeyboard(this);

        if (!(userId == null || userId.equalsIgnoreCase(""))) {
            // Worked example with a licence that never initialises: the checks see counter values
            // 0, 1 and 2, each raising it and calling initScannerLicence. The fourth check sees 3
            // and shows invalid_id_scanner_licence. That is three retries in all.
            if (!iCryptoCore.isRegulaLicenceInitialised()) {
                if (retryCounter < 3) {
                    retryCounter ++;
                    initScannerLicence(extras);
                } else {
                    LoggerImpl.getInstance().w(TAG, getResources().getString(R.string.invalid_id_scanner_licence));
                    showSnackbar(getResources().getString(R.string.invalid_id_scanner_licence));
                }
                return;
            } else {
                retryCounter = 0;
            }
            showLoadingProgress();

                if (extras != null) {
                    // Overwrites the default pushToken entry with the FCM token. The token is
                    // non-null here because of the guard above.
                    extras.put("pushToken", token);
                }
                LoggerImpl.getInstance().i(TAG, "Proceeding with the user attestation");
                Long startTime = System.currentTimeMillis();
                iCryptoCore.register(userId, extras, true, new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LoggerImpl.getInstance().i(TAG,"Call: register Success: "+ (System.currentTimeMillis() - startTime));
                        EnrollmentIntroActivity.this.runOnUiThread(()->{
                            hideLoadingProgress();
                            hideKeyboard(EnrollmentIntroActivity.this);
                            // A response without a status is treated as "ok". Only an explicit
                            // other value takes the error branch.
                            String status = response.optString("status", "ok");
                            if (!status.equalsIgnoreCase("ok")) {
                                showEnrollmentScreen();
                                String errorMessage = response.optString("errorMessage", "Unknown error. Please try again!");
                                LoggerImpl.getInstance().i(TAG, "status is not ok. Error reported as  = " + errorMessage);
                                showSnackbar(errorMessage);
                                logEnrollmentError(userId, errorMessage);
                            } else if (!(userId == null || userId.equalsIgnoreCase(""))) {

                                // Marks the user as registered once and clears the biometric flag.
                                // Authentication then starts with isEnrollment true, using the
                                // same extras.
                                LocalDb.setUserRegisteredOnce(true);
                                noBiometricRegisteredError = false;
                                doAuthN(userId, extras, true);
                            } else {
                                showEnrollmentScreen();
                                showSnackbar(getResources().getString(R.string.user_id_invalid_msg1));
                            }

                        });


                    }

                    @Override
                    public void onFailure(iCryptoError errInfo) {
                        LoggerImpl.getInstance().i(TAG,"Call: register failure: "+ (System.currentTimeMillis() - startTime));
                        LoggerImpl.getInstance().w(TAG,"User register failure "+ errInfo.toString());
                        hideLoadingProgress();
                        showEnrollmentScreen();
                        // An already-registered user gets a dialog offering re-enrollment instead
                        // of the generic error. The return skips the analytics logging below.
                        if(errInfo == iCryptoError.userAlreadyRegistered) {
                            LoggerImpl.getInstance().w(TAG, getResources().getString(R.string.user_already_registered));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUserAlreadyRegisteredError(userId, extras);
                                }
                            });

                            return;
                        }
                        // All other failures are logged to analytics and shown with the error's
                        // description on the UI thread.
                        EnrollmentIntroActivity.this.runOnUiThread(() -> {
                            logEnrollmentError(userId, errInfo.toString());
                            hideLoadingProgress();
                            showSnackbar(errInfo.getDescription());
                        });
                    }
                });

        }

    }

    /**
     * Sends an enrollmentError analytics event carrying the user id and error text, through the
     * static firebaseAnalytics field of BrivevikApplication.
     */
    private void logEnrollmentError(String userId, String error) {
        LoggerImpl.getInstance().w(TAG, "Logging enrollment error event");
        Bundle params = new Bundle();
        params.putString("icryptoUid", userId);
        params.putString("error", error);
        BrivevikApplication.firebaseAnalytics.logEvent("enrollmentError", params);
    }

    /**
     * Reads the licence bytes from the cache. It returns an empty array instead of null when the
     * key is absent. The cast throws ClassCastException if something other than a byte array is
     * cached under that key.
     */
    public byte[] getLicenceFromCache() {
        if(CacheService.getQNCacheInstance(this).get(CacheService.cache_key_regula_licence) != null) {
            byte[] regulaLicenceBytes = (byte[]) CacheService.getQNCacheInstance(this).get(CacheService.cache_key_regula_licence);
            return regulaLicenceBytes;
        } else {
            return new byte[0];
        }

    }
    /**
     * Authenticates the user after registration. A successful response stores the user and opens
     * HomeActivity. Error responses and failures undo the delayed progress layout and report the
     * error.
     */
    private void doAuthN(final String userId, Map extras, boolean isEnrollment) {
        if (extras != null) {
            extras.put("pushToken", token);
        }
        Long startTime = System.currentTimeMillis();
        // The progress layout is swapped in after 1 second. A failure before then cancels it, so
        // the progress screen does not replace the enrollment screen.
        Handler progressHandler = new Handler(Looper.getMainLooper());
        Runnable showProgressTask = new Runnable() {
            @Override
            public void run() {
                showProgressScreen();
            }
        };
        // Only this runnable instance can be cancelled. removeCallbacks stops it solely while it
        // is still pending; after 1000 ms it has already run, and showEnrollmentScreen restores
        // the layout.
        progressHandler.postDelayed(showProgressTask, 1000);
        iCryptoCore.authenticate(userId, extras, false, false, isEnrollment, Utility.getIncludedHosts(),null,new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoggerImpl.getInstance().i(TAG, "User login Success " + response.toString());
                LoggerImpl.getInstance().i(TAG,"Call: authenticate: "+ (System.currentTimeMillis() - startTime));
                EnrollmentIntroActivity.this.runOnUiThread(() -> {
                    String status = response.optString("status", "ok");
                    JSONObject scans = response.optJSONObject("scans");

                    // As in register, a missing status counts as "ok". State 2 is stored here, and
                    // the link parsers refuse to start enrollment again while it is stored.
                    if (status.equalsIgnoreCase("ok")) {
                        LocalDb.saveState(2);

                        LoggerImpl.getInstance().i(TAG, "onSuccess User logged in successfully ");
                        BrivevikUser userValue = new BrivevikUser();
                        userValue.setState(2);
                        // The selfie and ID images are read from static fields of iCryptoCore that
                        // hold the last captured values.
                        userValue.setSelfieImg(iCryptoCore.selfieImageString);
                        userValue.setIdImage(iCryptoCore.idUserImageString);
                        userValue.setIcryptoUserId(userId);
                        LocalDb.updateUserDetails(userValue);
                        LocalDb.saveUserIDImage(iCryptoCore.idUserImageString);
                        LocalDb.setUserAuthorised();
                        hideLoadingProgress();
                        Intent intent = new Intent(EnrollmentIntroActivity.this, HomeActivity.class);
                        // REORDER_TO_FRONT brings an existing HomeActivity instance forward
                        // instead of stacking a new one. This activity then finishes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        EnrollmentIntroActivity.this.finish();
                    } else {
                        // Cancels the pending progress layout before the enrollment layout is
                        // shown again.
                        progressHandler.removeCallbacks(showProgressTask);
                        showEnrollmentScreen();
                        hideLoadingProgress();
                        String errorMessage = response.optString("errorMessage", "Unknown error. Please try again!");
                        LoggerImpl.getInstance().w(TAG, "status is not ok. Error reported as  = " + errorMessage);
                        showSnackbar(errorMessage);
                        logEnrollmentError(userId, errorMessage);
                    }
                });
            }

            @Override
            public void onFailure(iCryptoError errInfo) {
                LoggerImpl.getInstance().i(TAG,"Call: authenticate: "+ (System.currentTimeMillis() - startTime));
                LoggerImpl.getInstance().w(TAG, "User authentication failure " + errInfo);
                progressHandler.removeCallbacks(showProgressTask);
                showEnrollmentScreen();
                // Show error response from server
                EnrollmentIntroActivity.this.runOnUiThread(() -> {
                    hideLoadingProgress();
                    logEnrollmentError(userId, errInfo.toString());
                    // For biometricsChange or storeWriteError the registration is removed with
                    // deregister. Its callbacks are empty, so the outcome of that call is not
                    // reported.
                    if (errInfo == iCryptoError.biometricsChange || errInfo == iCryptoError.storeWriteError) {
                        showSnackbar(getResources().getString(R.string.authentication_error_msg2));
                        LoggerImpl.getInstance().w(TAG, errInfo.getDescription() + " So calling de-register from app now.");
                        iCryptoCore.deregister(userId, true, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                            }

                            @Override
                            public void onFailure(iCryptoError errInfo) {
                            }
                        });
                    } else if (errInfo == iCryptoError.userCancelledOperation) {
                        LoggerImpl.getInstance().w(TAG, getResources().getString(R.string.user_cancelled_reg_msg1));
                        showSnackbar(getResources().getString(R.string.user_cancelled_reg_msg1));
                    } else if (errInfo == iCryptoError.unknownError) {
                        LoggerImpl.getInstance().w(TAG, getResources().getString(R.string.unknownError_msg1));
                        showSnackbar(getResources().getString(R.string.unknownError_msg1));
                    } else if(errInfo == iCryptoError.userAlreadyRegistered) {
                        LoggerImpl.getInstance().w(TAG, getResources().getString(R.string.user_already_registered));
                        showUserAlreadyRegisteredError(userId, extras);
                        return;
                    }
                    else {
                        LoggerImpl.getInstance().w(TAG, errInfo.getDescription());
                        showSnackbar(errInfo.getDescription());
                        LoggerImpl.getInstance().w("Error: ", errInfo.getDescription());
                    }
                });
            }
        },true);
    }

    /**
     * Shows the message in a dialog 100 ms later on the main looper. The dialog cannot be
     * cancelled, and its only button opens MainActivity and finishes this screen with a slide
     * transition.
     */
    private void showErrorWhileGettingActivationLink(String errorMessage) {
        new Handler(Looper.getMainLooper()).postDelayed(()->{

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(errorMessage)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok),(dialog, which) -> {
                        startActivity(new Intent(EnrollmentIntroActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    })
                    .show();

            // Button colours follow the app's default night mode, not the system setting. They are
            // applied after show() so that the buttons exist.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
            } else {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
            }
            // Uses the framework's message TextView from the shown dialog to enlarge the text.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextSize(18);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(16);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16);
        },(long)100);

    }

    /**
     * Nothing is shown for a finishing activity. Otherwise a dialog appears after 500 ms. Confirm
     * repeats the activation-link request with isReEnrollment true, and Cancel only hides the HUD.
     */
    private void showUserAlreadyRegisteredError(String userId, Map extras) {
        if(isFinishing()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(()->{

            AlertDialog alertDialog = new AlertDialog.Builder(EnrollmentIntroActivity.this)
                    .setMessage(getResources().getString(R.string.user_already_registered))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.confirm_caps),(dialog, which) -> {
                        // Uses the ssoToken field, not a parameter, so re-enrollment runs with the
                        // token from the launching intent.
                        validateTokenAndGetActivationLink(ssoToken, EnrollmentIntroActivity.this, true);
                    })
                    .setNegativeButton(getResources().getString(R.string.str_cancel),(dialog, which) -> {
                        hideLoadingProgress();
                    })
                    .show();

            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
            } else {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
            }
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextSize(16);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(16);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16);

        },(long)500);

    }

    /**
     * Adding the transaction to the back stack lets Back dismiss the dialog. The dialog reports
     * its result through onFragmentInteraction.
     */
    private void showConsentFragment() {
        ConsentDialogFragment dialogFragment = new ConsentDialogFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);
        dialogFragment.show(fragmentTransaction, "dialog");
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Skips showing for a finishing activity. If the HUD is already visible it is dismissed first,
     * so repeated calls still leave a single HUD on screen.
     */
    public void showLoadingProgress() {
        if(isFinishing()) {
            return;
        }
        if(hud.isShowing()) {
            hideLoadingProgress();
        }
        hud.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the flag is static, a new instance started while it is set runs initSDK from
        // both onCreate and here.
        if(noBiometricRegisteredError) {
            initSDK();
        }
    }

    public void hideLoadingProgress() {
        hud.dismiss();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("On Request permission " + requestCode);
        iCryptoCore.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so iCryptoCore can complete flows it started from this
        // activity.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_LOCATION_PERM) {
            // A location grant resumes the consent flow as a first enrollment.
            validateTokenAndGetActivationLink(ssoToken, EnrollmentIntroActivity.this, false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms){
        if (requestCode == RC_LOCATION_PERM) {
            // Denial only shows a toast. The user must tap start again to be asked once more.
            Toast.makeText(EnrollmentIntroActivity.this,"Location permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("On Destroy of activity");
    }

    private int getColorCompat(int id) {
        return getColor(id);
    }

    private void showSnackbar(final String text) {
        // Despite its name this opens an error dialog through Utility; most user-facing errors in
        // this class go through it.
        Utility.showErrorDialog(text, EnrollmentIntroActivity.this);
    }

    /**
     * Shows the HUD at once and does the work 200 ms later on the main looper. It posts the
     * ssoToken to the enrollment endpoint, stores the policy flags from the response, and passes
     * the activation link to fetchLongUrl or share.
     */
    private void validateTokenAndGetActivationLink(String ssoToken, AppCompatActivity appCompatActivity, boolean isReEnrollment) {
        showLoadingProgress();
        new Handler(Looper.getMainLooper()).postDelayed(()-> {
            // Checked inside the delayed block. On this path the HUD is hidden and the button stays
            // enabled.
            if (ssoToken == null || ssoToken.equals("")) {
                hideLoadingProgress();
                showSnackbar(getString(R.string.sso_token_error));
                return;
            }
            Map headersMap = new HashMap<>();
            // The SSO token is sent only in this header; the JSON body carries just the
            // isReEnrollment flag.
            headersMap.put("x-sso-authorization", "Bearer " + ssoToken);

            // The button stays disabled while the request is in flight. Each callback re-enables
            // it through runOnUiThread.
            startBtn.setEnabled(false);
            Long startTime = System.currentTimeMillis();
            JSONObject payload = new JSONObject();
            try {
                // isReEnrollment is true only when this is called from the already-registered
                // dialog.
                payload.put("isReEnrollment", isReEnrollment);
            } catch (Exception e) {
                LoggerImpl.getInstance().w(TAG, "Error while adding the isReEnrollment workflow " + e.getMessage());
            }
            iCryptoCore.postHttpReq(Url.url_enrollment, payload, headersMap, appCompatActivity, Utility.getIncludedHosts(), null, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    EnrollmentIntroActivity.this.runOnUiThread(() -> startBtn.setEnabled(true));
                    LoggerImpl.getInstance().i(TAG,"Call: GetActivationUrl: "+ (System.currentTimeMillis() - startTime));
                    // optString returns an empty string for an absent key, so a missing link and
                    // an empty link both take this path. The server's errorMessage replaces the
                    // generic resource text only when it is non-empty.
                    if(response == null || response.optString("activationLink").equals("")) {
                        EnrollmentIntroActivity.this.runOnUiThread(() -> startBtn.setEnabled(true));
                        hideLoadingProgress();
                        String errorMessage = getResources().getString(R.string.error_while_getting_activation_link);
                        if(response != null && response.has("errorMessage") && !Utility.isNullOrEmpty(response.optString("errorMessage"))) {
                            errorMessage = response.optString("errorMessage");
                            LoggerImpl.getInstance().w(TAG, "Received error message for handleApiSuccessCallReportIssues: "+ errorMessage);
                        }
                        showErrorWhileGettingActivationLink(errorMessage);
                        return;
                    }
                    // Defaults when the server omits a flag: rooted devices false, biometric
                    // change false, biometric-only registration true. The flags are persisted and
                    // handed to iCryptoCore before the link is followed.
                    boolean isRootedDevAllowed = response.optBoolean("isRootedDevAllowed", false);
                    boolean isBiometricChangeAllowed = response.optBoolean("isBiometricChangeAllowed", false);
                    boolean allOnlyBiometricRegistration = response.optBoolean("allOnlyBiometricRegistration", true);
                    LocalDb.setSharedRootedDeviceAllowed(isRootedDevAllowed);
                    LocalDb.setSharedBiometricChangeAllowed(isBiometricChangeAllowed);
                    LocalDb.setSharedAllowOnlyBiometricRegistration(allOnlyBiometricRegistration);
                    iCryptoCore.initialisePolicyDecisions(isRootedDevAllowed, isBiometricChangeAllowed, allOnlyBiometricRegistration);
                    // Links on the activation-link host are first resolved to their full form over
                    // HTTP. Any other link goes to share.
                    if (response.optString("activationLink").contains(Url.activation_link_host)) {
                        fetchLongUrl(response.optString("activationLink"));
                    }else {
                        share(response.optString("activationLink"));
                    }
                }
                @Override
                public void onFailure(iCryptoError errInfo) {
                    EnrollmentIntroActivity.this.runOnUiThread(() -> startBtn.setEnabled(true));
                    hideLoadingProgress();
                    showSnackbar("Received " + errInfo.getDescription() + ".\nPlease contact support if issue persist");
                    LoggerImpl.getInstance().w(TAG, "Received " + errInfo.getDescription() + ".\nPlease contact support if issue persist");
                }
            });
        },(long)200);
    }

    /**
     * Routes a link on the dynamic-link host to Firebase resolution and any other link to direct
     * query parsing. A null link shows sso_empty_activation_link and switches the button to the
     * retry label.
     */
    private void share(String uri){
        if (uri !=null) {
            try {
                LoggerImpl.getInstance().i(TAG, "Processing activation link: " + uri);
                
                // Handle Firebase Dynamic Links format
                if (uri.contains("https://links.example/")) {
                    LoggerImpl.getInstance().i(TAG, "Using Firebase Dynamic Links implementation");
                    getFirebaseDynamicLinkListener(Uri.parse(uri));
                } else {
                    // Handle direct app-link format
                    LoggerImpl.getInstance().i(TAG, "Using custom deeplink implementation");
                    processCustomDeepLink(uri);
                }
            }catch (Exception e){
                // Any exception while routing hides the HUD, relabels the button for retry, and
                // shows a generic message.
                LoggerImpl.getInstance().w(TAG, "Could not decode Uri: " + e.getLocalizedMessage());
                hideLoadingProgress();
                startBtn.setText(getResources().getString(R.string.retry_label));
                showSnackbar("Failed to process activation link. Please contact support.");
            }
        }else {
            showSnackbar(getString(R.string.sso_empty_activation_link));
            LoggerImpl.getInstance().w(TAG,"Received empty or null activation link. Please contact support to get valid activation link.");
            hideLoadingProgress();
            startBtn.setText(getResources().getString(R.string.retry_label));
        }
    }

    /**
     * Process custom app-link deep links
     */
    private void processCustomDeepLink(String url) {
        try {
            Uri customLink = Uri.parse(url);
            LoggerImpl.getInstance().i(TAG, "Processing custom deeplink: " + url);
            
            // Query keys map as follows: app becomes appID, and t becomes trueidPolicyID. liveness
            // and captureAllData default to false when absent.
            String icryptoUid = customLink.getQueryParameter("icryptoUid");
            String wfid = customLink.getQueryParameter("wfid");
            String appID = customLink.getQueryParameter("app");
            String trueidPolicyID = customLink.getQueryParameter("t");
            String event = customLink.getQueryParameter("event");
            boolean liveness = customLink.getBooleanQueryParameter("liveness", false);
            boolean captureAllData = customLink.getBooleanQueryParameter("captureAllData", false);
            
            LoggerImpl.getInstance().i(TAG, "Extracted parameters - userId: " + icryptoUid + 
                ", workflowId: " + wfid + ", appId: " + appID + ", trueidPolicyId: " + trueidPolicyID + 
                ", event: " + event);
            
            // The field is written before validation, so a rejected link still leaves its
            // icryptoUid in userId.
            userId = icryptoUid;
            int state = LocalDb.getState();
            
            // All five parameters must be present, and a stored state of 2 (written after
            // successful authentication) blocks a second enrollment. State 1 is saved just before
            // enrollment starts.
            if (userId != null && wfid != null && appID != null && trueidPolicyID != null && event != null && state != 2) {
                LocalDb.saveDynamicLink(customLink.toString());
                RaygunClient.setUser(new RaygunUserInfo(userId));
                inputParams.put("wfid", wfid);
                inputParams.put("event", event);
                // The link's event replaces the default eventName of "enrollment" set in onCreate.
                inputParams.put("eventName", event);
                inputParams.put("trueIdPolicyId", trueidPolicyID);
                inputParams.put("appID", appID);
                inputParams.put("userID", userId);
                inputParams.put("liveness", liveness);
                inputParams.put("captureAllData", captureAllData);
                LocalDb.saveState(1);
                BrivevikConstants.userID = userId;
                initiateEnrollment(inputParams);
            } else {
                // Only the first missing parameter is named, checked in the order userId, wfid,
                // appID, t, event. If all are present but the state is 2, no message appears; the
                // HUD is hidden and the button relabelled.
                hideLoadingProgress();
                if (userId == null) {
                    showSnackbar("Missing userId in the activation link. Please contact support to get valid activation link.");
                } else if (wfid == null) {
                    showSnackbar("Missing workflowId in the activation link. Please contact support to get valid activation link.");
                } else if (appID == null) {
                    showSnackbar("Missing appId in the activation link. Please contact support to get valid activation link.");
                } else if (trueidPolicyID == null) {
                    showSnackbar("Missing trueidPolicyId in the activation link. Please contact support to get valid activation link.");
                } else if (event == null) {
                    showSnackbar("Missing event in the activation link. Please contact support to get valid activation link.");
                }
                hideLoadingProgress();
                startBtn.setText(getResources().getString(R.string.retry_label));
            }
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Error processing custom deeplink: " + e.getLocalizedMessage());
            hideLoadingProgress();
            startBtn.setText(getResources().getString(R.string.retry_label));
            showSnackbar("Failed to process custom activation link. Please contact support.");
        }
    }

    /**
     * Resolves a dynamic link through Firebase and applies the same parameter checks as
     * processCustomDeepLink. Because the listeners are registered with this activity, they are
     * removed when it stops.
     */
    private void getFirebaseDynamicLinkListener(Uri uri) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(uri)
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    Uri deepLink = null;
                    if(pendingDynamicLinkData!=null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }
                    if (deepLink != null){
                        String icryptoUid = deepLink.getQueryParameter("icryptoUid");
                        String wfid = deepLink.getQueryParameter("wfid");
                        String appID = deepLink.getQueryParameter("app");
                        String trueidPolicyID = deepLink.getQueryParameter("t");
                        String event = deepLink.getQueryParameter("event");
                        boolean liveness = deepLink.getBooleanQueryParameter("liveness", false);
                        boolean captureAllData = deepLink.getBooleanQueryParameter("captureAllData", false);
                        userId = icryptoUid;
                        int state = LocalDb.getState();
                        // Same rule as the other parsers: five non-null parameters and a stored
                        // state other than 2.
                        if(userId != null && wfid != null && appID != null && trueidPolicyID != null && event != null && state != 2) {
                            LocalDb.saveDynamicLink(deepLink.toString());
                            RaygunClient.setUser(new RaygunUserInfo(userId));
                            inputParams.put("wfid", wfid);
                            inputParams.put("event", event);
                            inputParams.put("eventName", event);
                            inputParams.put("trueIdPolicyId", trueidPolicyID);
                            inputParams.put("appID", appID);
                            inputParams.put("userID", userId);
                            inputParams.put("liveness", liveness);
                            inputParams.put("captureAllData", captureAllData);
                            LocalDb.saveState(1);
                            BrivevikConstants.userID = userId;
                            initiateEnrollment(inputParams);
                            // The return skips the retry relabel at the end of the listener. That
                            // relabel runs on every rejection path, including a null deep link.
                            return;
                        } else {
                            hideLoadingProgress();
                            if(userId == null) {
                                showSnackbar("Missing userId in the activation link. Please contact support to get valid activation link.");
                            } else if(wfid == null){
                                showSnackbar("Missing workflowId in the activation link. Please contact support to get valid activation link.");
                            } else if(appID == null){
                                showSnackbar("Missing appId in the activation link. Please contact support to get valid activation link.");
                            }else if(trueidPolicyID == null){
                                showSnackbar("Missing trueidPolicyId in the activation link. Please contact support to get valid activation link.");
                            } else if(event == null){
                                showSnackbar("Missing event in the activation link. Please contact support to get valid activation link.");
                            }
                        }

                    }else {
                        hideLoadingProgress();
                        showSnackbar(getString(R.string.sso_activation_link));
                    }
                    hideLoadingProgress();
                    startBtn.setText(getResources().getString(R.string.retry_label));
                })
                .addOnFailureListener(this, e -> {
                    hideLoadingProgress();
                    startBtn.setText(getResources().getString(R.string.retry_label));
                    showSnackbar("Failed to get valid activation link.");
                });
    }

    /**
     * Hides the status text and enrollment layouts and shows the progress layout. The visibility
     * change is posted with runOnUiThread, so it can be called from any thread.
     */
    private void showProgressScreen() {
        LinearLayout warningTxtLv =  findViewById(R.id.lv_status_text);
        LinearLayout enrollmentScreenLv =  findViewById(R.id.lv_enrollment_screen);
        LinearLayout progressScreenLv =  findViewById(R.id.lv_progress_screen);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                warningTxtLv.setVisibility(View.GONE);
                enrollmentScreenLv.setVisibility(View.GONE);
                progressScreenLv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reverses showProgressScreen. It is called from SDK callbacks as well as UI code, and
     * runOnUiThread keeps the view changes on the UI thread.
     */
    private void showEnrollmentScreen() {
        LinearLayout warningTxtLv =  findViewById(R.id.lv_status_text);
        LinearLayout enrollmentScreenLv =  findViewById(R.id.lv_enrollment_screen);
        LinearLayout progressScreenLv =  findViewById(R.id.lv_progress_screen);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                warningTxtLv.setVisibility(View.VISIBLE);
                enrollmentScreenLv.setVisibility(View.VISIBLE);
                progressScreenLv.setVisibility(View.GONE);
            }
        });
    }

    private void fetchLongUrl(String url) {
        // A separate thread is needed because execute() blocks, and network calls on the main
        // thread throw NetworkOnMainThreadException.
        new Thread(() -> {
            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .post(RequestBody.create("", MediaType.parse("application/json"))) // Empty body
                        .build();

                // try-with-resources closes the response after the body is read. A successful call
                // expects a JSON body with a fullLink field.
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        String responseBody = response.body().string();
                        // A body that is not JSON throws JSONException, which the outer catch
                        // turns into the retry message.
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String fullLink = jsonObject.optString("fullLink");
                        Log.d("DeepLink", "Full Link: " + fullLink);
                        // Posted to the UI thread, because it updates the screen and starts enrollment.
                        runOnUiThread(() -> parseFullLink(fullLink));
                    } else {
                        // A non-successful status shows the HTTP status message and relabels the
                        // button for retry.
                        Log.e("DeepLink", "Failed to fetch full link");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgress();
                                startBtn.setText(getResources().getString(R.string.retry_label));
                                showSnackbar("Failed to get valid activation link. " + response.message());
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Covers network failures and parse errors. The error message is shown to the user
                // on the UI thread.
                Log.e("DeepLink", "Error: " + e.getMessage(), e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingProgress();
                        startBtn.setText(getResources().getString(R.string.retry_label));
                        showSnackbar("Failed to get valid activation link. " + e.getMessage());
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the UI thread via fetchLongUrl. It applies the same parameter mapping and rules as
     * the other two link handlers and starts enrollment with inputParams when they pass.
     */
    private void parseFullLink(String fullLink) {
        Uri customLink = Uri.parse(fullLink);

        String icryptoUid = customLink.getQueryParameter("icryptoUid");
        String wfid = customLink.getQueryParameter("wfid");
        String appID = customLink.getQueryParameter("app");
        String trueidPolicyID = customLink.getQueryParameter("t");
        String event = customLink.getQueryParameter("event");

        Log.d("DeepLink", "icryptoUid: " + icryptoUid);
        Log.d("DeepLink", "wfid: " + wfid);
        Log.d("DeepLink", "app: " + appID);
        Log.d("DeepLink", "t: " + trueidPolicyID);
        Log.d("DeepLink", "event: " + event);
        boolean liveness = customLink.getBooleanQueryParameter("liveness", false);
        boolean captureAllData = customLink.getBooleanQueryParameter("captureAllData", false);
        // userId is set before the checks, as in the other parsers.
        userId = icryptoUid;
        int state = LocalDb.getState();
        if(userId != null && wfid != null && appID != null && trueidPolicyID != null && event != null && state != 2) {
            // toString on a String returns the same value, so the saved link is fullLink
            // unchanged.
            LocalDb.saveDynamicLink(fullLink.toString());
            RaygunClient.setUser(new RaygunUserInfo(userId));
            inputParams.put("wfid", wfid);
            inputParams.put("event", event);
            inputParams.put("eventName", event);
            inputParams.put("trueIdPolicyId", trueidPolicyID);
            inputParams.put("appID", appID);
            inputParams.put("userID", userId);
            inputParams.put("liveness", liveness);
            inputParams.put("captureAllData", captureAllData);
            LocalDb.saveState(1);
            BrivevikConstants.userID = userId;
            initiateEnrollment(inputParams);
        } else {
            // Only the first missing parameter, in the order userId, wfid, appID, t, event,
            // produces a message. A state of 2 with all parameters present shows nothing and only
            // relabels the button.
            hideLoadingProgress();
            if (userId == null) {
                showSnackbar("Missing userId in the activation link. Please contact support to get valid activation link.");
            } else if (wfid == null) {
                showSnackbar("Missing workflowId in the activation link. Please contact support to get valid activation link.");
            } else if (appID == null) {
                showSnackbar("Missing appId in the activation link. Please contact support to get valid activation link.");
            } else if (trueidPolicyID == null) {
                showSnackbar("Missing trueidPolicyId in the activation link. Please contact support to get valid activation link.");
            } else if (event == null) {
                showSnackbar("Missing event in the activation link. Please contact support to get valid activation link.");
            }
            // Posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startBtn.setText(getResources().getString(R.string.retry_label));
                }
            });
        }

    }
}
