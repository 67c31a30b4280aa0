/*
 * Exposes the SDK's entry points as static methods: setup, document and face engine
 * initialisation, registration, authentication, deregistration, local biometric unlock,
 * activity-result routing and HTTP or connectivity helpers. Call init first. Nearly every other
 * operation checks the static activity that init records and fails with sdkNotInitialized while it
 * is null. Public calls hop onto that activity's UI thread, check biometrics and connectivity,
 * then hand off to FidoClient. They wrap its callback so that each outcome is logged before it is
 * passed on. The capture helpers that init builds are kept in static fields, and onActivityResult
 * finds the right one by request code.
 */
package com.privito.icryptokit.iCryptoCore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy;
import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.privito.icryptokit.trueid.ConfirmTrueIDDetails;
import com.privito.icryptokit.trueid.CreatePersonalPin;
import com.privito.icryptokit.trueid.IDScanner;
import com.privito.icryptokit.trueid.PhotoCapture;
import com.privito.icryptokit.trueid.liveness.FaceVerificationCapture;
import com.privito.icryptokit.trueid.selfie.SelfieCapture;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.facesdk.FaceSDK;
import com.scottyab.rootbeer.RootBeer;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller in the process shares one context, one set of capture
 * helpers and one policy, and a second init replaces what the first one set up.
 */
public class iCryptoCore {
    /**
     * Assigned by init only after the biometric check passes. Public operations test this field,
     * not context1, to decide whether the SDK is initialised.
     */
    private static FragmentActivity context;
    static final String CONNECTION_CHECK_URL = "https://www.google.com";
    static final String TAG = "iCryptoCore";
    /**
     * Recorded by init right after its null check, before the licence, biometric and root checks,
     * so it can be set even when initialisation later fails.
     */
    private static FragmentActivity context1;
    static final double SDK_VERSION = 7.0;
    private static final String MTN = "mtn";
    private static final String C2G = "c2g";
    private static final String IOT = "iot";
    private static final int REQUEST_EXTERNAL_STORAGE = 101;
    static final int REQUEST_CODE_KEYGUARD_MANAGER = 100;
    static ConfirmTrueIDDetails confirmTrueIDDetails;
    /**
     * Defaults to the MTN value. init and authenticateUserLocally overwrite it, and
     * authenticateUserLocally compares it case-insensitively to choose its prompt strings.
     */
    private static String system = MTN;
    /**
     * Left null until initialisePolicyDecisions runs. init treats null the same as a policy that
     * disallows rooted devices.
     */
    public static iCryptoPolicy iCryptoPolicy;
    /**
     * Kept in a static field because onActivityResult forwards the local PIN verification result
     * to the last manager built by authenticateUserLocally.
     */
    private static iCryptoBiometricManager icryptManager;
    static IDScanner idScanner;
    static PhotoCapture photoCapture;
    /**
     * Stored without a scheme, because the public init rejects any value that contains http.
     */
    public static String server;
    public static String fidoServerPath;
    public static final String BLT = "blt";
    public static final String BRIVEVIK = "brivevik";
    public static final String PPS = "pps";
    public static final String MAST = "mast";
    public static final String TRUESA = "truesa";
    public static final String TRUEPACS = "truepacs";
    public static int minLocationAccuracy = 50;
    public static boolean logDebugLogs;
    public static String faceSdkUrl = "";
    public static final int CONNETION_CHECK_TIMEOUT = 11;
    /**
     * onBackPressed cancels and clears it, so a cancelled timer is never reused.
     */
    static Timer timer;
    public static String selfieImageString = "";
    static SelfieCapture selfieCapture;
    public static String idUserImageString = "";

    public static String scannedDocumentDescription = "";

    public static String scannedDocumentExpiryDate = "-";

    /**
     * Filled from the liveness entry of customParameters only by the register overload without
     * host lists. The other overload leaves the previous value in place.
     */
    public static boolean livenessCheck;

    static FaceVerificationCapture faceVerificationCapture;

    /**
     * Built once per init and reused by showLoadingProgress and hideLoadingProgress.
     */
    private static KProgressHUD kProgressHUD;

    static CreatePersonalPin createPersonalPin;

    /**
     * Set, like livenessCheck, only by the first register overload, from the captureAllData entry.
     */
    public static boolean captureAllDocumentData = false;

    /**
     * Validates and stores the backend settings, then runs the private init with the licence pair.
     * All three fields are written only when the server check passes.
     */
    public static void init(String license1, String license2, FragmentActivity context, String system, String server, String fidoServerPath, iCryptoCallback callback) {
        // A server given with a scheme, for example starting with https, contains http and is
        // rejected. So is any name that has http anywhere in it, as well as null or the empty
        // string.
        if (server == null || server.equalsIgnoreCase("") || server.contains("http")) {
            callback.onFailure(iCryptoError.invalidServerName);
        } else {
            iCryptoCore.system = system;
            iCryptoCore.server = server;
            iCryptoCore.fidoServerPath = fidoServerPath;
            init(license1, license2, context, callback);
        }
    }



    /**
     * Replaces the whole policy object on each call. The private init reads it when it runs, so it
     * must be called before init for the rooted-device choice to have any effect.
     */
    public static void initialisePolicyDecisions(boolean rootedDevAllowed, boolean blockedOffline, boolean newLocationLogin) {
        iCryptoPolicy = new iCryptoPolicy(rootedDevAllowed, blockedOffline, newLocationLogin);
    }

    /**
     * Runs its checks in a fixed order: null context, then licence, then enrolled biometrics
     * (skipped in test mode), then root detection. Only then does it build the capture helpers and
     * report success. Each failure stops with its own iCryptoError and leaves the helpers from any
     * earlier init in place.
     */
    private static void init(String license1, String license2, FragmentActivity context1, iCryptoCallback callback) {
        Utils.log("---------------------------------------------------------", TAG);
        Utils.log("SDK init called ---- " + context1, TAG);
        if (context1 == null) {
            Utils.log("Context null ", TAG);
            callback.onFailure(iCryptoError.contextNull);
            return;
        }
        // Progress dialog dimmed to 0.3 with a maximum of 100. It is built before the licence
        // check, so it exists even if init later fails.
        kProgressHUD =
                KProgressHUD.create(context1)
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .setLabel("Please wait")
                       .setDimAmount(0.3f)
                        .setMaxProgress(100);

        iCryptoCore.context1 = context1;
        // Creates or fetches the FidoClient for this activity before the licence is checked.
        // onBackPressed, which runs at the end of init, calls getInstance(context) after context
        // has been set.
        FidoClient.getInstance(context1);
        // Only the exact pair of literal values compared here is accepted. Any other pair fails
        // with invalidLicense.
        if (license1.equals("LICENSE_KEY_PLACEHOLDER") && license2.equals("LICENSE_SECRET_PLACEHOLDER")) {

            // Outside test mode, a device without usable biometrics fails here, before context is
            // set, so every later call still reports sdkNotInitialized.
            if (!Utils.isTestMode() && !iCryptoBiometricManager.canAuthenticate(context1)) {
                Utils.log("No Biometrics registered ", TAG);
                callback.onFailure(iCryptoError.noBiometricsRegistered);
            } else {
                Utils.log("iCrypto SDK initialized with Version " + SDK_VERSION, TAG);
                final RootBeer rootBeer = new RootBeer(context1);
                boolean isEmulator = Utils.isAndroidEmulator();
                Utils.log("Is Android Emulator " + isEmulator, TAG);
                context = context1;

                boolean rooted = false;
                // Root detection is skipped on emulators and in test mode, so rooted is reported
                // false there even if RootBeer would flag the device.
                if (rootBeer.isRooted() && !isEmulator && !Utils.isTestMode()) {
                    // A rooted real device is accepted only when a policy exists and allows it.
                    // Otherwise init fails with deviceRooted and the helpers are not rebuilt.
                    if (iCryptoPolicy == null || !iCryptoPolicy.isRootedDevAllowed()) {
                        Utils.log("Device Rooted error ", TAG);
                        callback.onFailure(iCryptoError.deviceRooted);
                        return;
                    }
                    rooted = true;

                    // Stores a lasting rootedDevice flag in the customFidoAuthenticator
                    // preferences file. Nothing in this class sets it back to false.
                    setBooleanPreference(context1, "customFidoAuthenticator", "rootedDevice", true);
                }

                // The success payload has a license entry holding an empty map and a device entry
                // holding a map with the rooted flag, for example rooted true on an allowed rooted
                // phone.
                JSONObject response = new JSONObject();
                try {
                    Map<String, Object> map1 = new HashMap<>();
                    response.put("license", map1);

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("rooted", rooted);
                    response.put("device", map2);
                } catch (JSONException e) {
                    Utils.log("JSON Exception in init " + e, TAG);
                }
                Utils.log("Init success ", TAG);
                // Each helper is bound to the activity just recorded. Earlier instances, and any
                // callbacks they held, are dropped, so results for flows started before a re-init
                // are no longer routed.
                idScanner = new IDScanner(context);
                selfieCapture = new SelfieCapture(context);
                faceVerificationCapture = new FaceVerificationCapture(context);
                photoCapture = new PhotoCapture(context);
                confirmTrueIDDetails = new ConfirmTrueIDDetails(context);
                createPersonalPin = new CreatePersonalPin(context);
                // Clears any FidoClient session and cancels the timer, so a re-init starts from a
                // clean state.
                onBackPressed();
                callback.onSuccess(response);
            }
        } else {
            Utils.log("Invalid license ", TAG);
            callback.onFailure(iCryptoError.invalidLicense);
        }
    }

    /**
     * Does nothing when the context is null. apply() writes to disk asynchronously, so a read in
     * the same process sees the new value at once, but the file may not be written yet.
     */
    public static void setBooleanPreference(Context c, String preferenceName, String PREF_KEY, boolean value) {
        if (c == null) {
            return;
        }
        SharedPreferences sharedPreferences = c.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_KEY, value);
        editor.apply();
    }

    /**
     * Returns false both for a null context and for a key that was never written, so callers
     * cannot tell those cases apart.
     */
    public static boolean getBooleanPreference(Context c, String preferenceName, String PREF_KEY) {
        if (c == null) {
            return false;
        }
        SharedPreferences sharedPreferences = c.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_KEY, false);
    }

    /**
     * Records the URL before calling FaceSDK. The callback fires from FaceSDK's init result and
     * reports either a status success object or failedToInitialiseFaceSDK.
     */
    public static void initializeFaceSDK(String faceSdkUrl, FragmentActivity context, final iCryptoCallback callback) {
        iCryptoCore.faceSdkUrl = faceSdkUrl;
        FaceSDK.Instance().init(context, (initResult, error) -> {
            if (initResult) {
                Utils.log("Face SDK initialized successfully", TAG);
                try {
                    JSONObject response = new JSONObject();
                    response.put("status", "success");
                    callback.onSuccess(response);
                } catch (JSONException e) {
                    callback.onFailure(iCryptoError.unknownError);
                }
            } else {
                callback.onFailure(iCryptoError.failedToInitialiseFaceSDK);
            }
        });
    }

    /**
     * Initialises the document reader at most once. If the reader already reports ready, success
     * is returned at once and the licence bytes are not used.
     */
    public static void initializeRegula(FragmentActivity context, byte[] licenseFile, final iCryptoCallback callback) {
        boolean docReaderStatus = DocumentReader.Instance().isReady();
        if (!docReaderStatus) {
            // Relies on init having built kProgressHUD, because showLoadingProgress reads it
            // before it checks the context.
            showLoadingProgress();

            try {
                // The progress dialog is hidden in the completion callback whether or not the
                // licence was accepted. A rejected licence maps to invalidLicenceFile.
                DocumentReader.Instance().initializeReader(context, new DocReaderConfig(licenseFile,null), (b, e) -> {
                    hideLoadingProgress();
                    if (b) {
                        Utils.log("Document SDK initialized successfully", TAG);
                        JSONObject response = new JSONObject();
                        try {
                            response.put("status", "success");
                            callback.onSuccess(response);
                        } catch (JSONException e1) {
                            callback.onFailure(iCryptoError.unknownError);
                        }
                    } else {
                        callback.onFailure(iCryptoError.invalidLicenceFile);
                    }
                });
            } catch (Exception e1) {
                // An exception thrown while the call is being set up also hides the dialog, so it
                // never stays on screen, and is reported as an invalid licence file.
                hideLoadingProgress();
                Log.e("IDSelectionActivity", "Error while initializing Regula " + e1.getMessage());
                callback.onFailure(iCryptoError.invalidLicenceFile);
            }
        } else {
            JSONObject response = new JSONObject();
            try {
                response.put("status", "success");
                callback.onSuccess(response);
            } catch (JSONException e2) {
                callback.onFailure(iCryptoError.unknownError);
            }
        }
    }

    /**
     * Passes the shared activity and the caller's callback to the scanner. The result comes back
     * later through onActivityResult, which forwards it to idScanner.
     */
    public static void scanIDDocument(final iCryptoCallback callback) {
        idScanner.startScanWithoutDescription(context, callback);
    }

    /**
     * A dialog that is already showing is dismissed first, so repeated calls never stack dialogs.
     * Both steps go through runOnUiThread, so the dismiss is queued before the show.
     */
    private static void showLoadingProgress() {
        if (kProgressHUD.isShowing()) {
            hideLoadingProgress();
        }
        if (context == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips showing on an activity that is finishing, because attaching a dialog
                // window to a finishing activity can throw.
                if (!context.isFinishing()) {
                    kProgressHUD.show();
                }

            }
        });
    }

    /**
     * Returns quietly before init has recorded a context. It also skips a finishing activity,
     * whose window is already being torn down.
     */
    private static void hideLoadingProgress() {
        if (context == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!context.isFinishing()) {
                    kProgressHUD.dismiss();
                }
            }
        });
    }

    public static String getSystem() {
        return system;
    }


    /**
     * Trims the user id, checks initialisation, and then on the UI thread requires enrolled
     * biometrics (or test mode) and a working network before FidoClient registration starts.
     */
    public static void register(String username, final Map customParameters, boolean showProgressAnimation, final iCryptoCallback callback) {
        final String username_trimmed = username.trim();
        Utils.log("Reg call. User id entered is '" + username_trimmed + "'", TAG);
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.isTestMode() || iCryptoBiometricManager.canAuthenticate(context)) {
                    // The network check's success callback may run off the UI thread, so the
                    // registration is posted back through runOnUiThread.
                    Utils.isNetworkEnabledAndAvailable(context, new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both entries must be Boolean when present, because the casts
                                    // unbox them. A missing key defaults to false, and a String
                                    // value such as "true" would throw.
                                    livenessCheck = (boolean) customParameters.getOrDefault("liveness", false);
                                    captureAllDocumentData = (boolean) customParameters.getOrDefault("captureAllData", false);
                                    FidoClient.getInstance(context).register(username_trimmed, customParameters, showProgressAnimation, new iCryptoCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            Utils.log("User registered successfully " + response.toString(), TAG);
                                            callback.onSuccess(response);
                                        }

                                        @Override
                                        public void onFailure(iCryptoError errorCode) {
                                            Utils.log("User registration error: " + errorCode, TAG);
                                            callback.onFailure(errorCode);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure(iCryptoError errorCode) {
                            // When the reachability check fails, turned-off radios give
                            // connectionTurnedOff. A network that is on but cannot reach the
                            // server gives noInternetConnection.
                            if (!Utils.isNetworkEnabled(context)) {
                                callback.onFailure(iCryptoError.connectionTurnedOff);
                            } else {
                                callback.onFailure(iCryptoError.noInternetConnection);
                            }
                        }
                    });
                } else {
                    Utils.log("No Biometrics registered ", TAG);
                    callback.onFailure(iCryptoError.noBiometricsRegistered);
                }
            }
        });
    }

    /**
     * Starts photo capture on the UI thread and passes both outcomes straight through. The capture
     * result later arrives through onActivityResult with the photo request code.
     */
    public static void startPhotoCapture(final iCryptoCallback callback) {
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoCapture.startCaptureWithoutDescription(context, new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(iCryptoError errorCode) {
                        callback.onFailure(errorCode);
                    }

                });
            }

        });
    }

    /**
     * Same gates as the other register overload, but it passes the host allow and block sets to
     * FidoClient and leaves livenessCheck and captureAllDocumentData unchanged.
     */
    public static void register(String username, final Map customParameters, boolean showProgressAnimation, Set<String> hostWhitelist, Set<String> hostBlacklist, final iCryptoCallback callback) {
        final String username_trimmed = username.trim();
        Utils.log("Reg call. User id entered is '" + username_trimmed + "'", TAG);
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.isTestMode() || iCryptoBiometricManager.canAuthenticate(context)) {
                    Utils.isNetworkEnabledAndAvailable(context, new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FidoClient.getInstance(context).register(username_trimmed, customParameters, showProgressAnimation, hostWhitelist, hostBlacklist, new iCryptoCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            Utils.log("User registered successfully " + response.toString(), TAG);
                                            callback.onSuccess(response);
                                        }

                                        @Override
                                        public void onFailure(iCryptoError errorCode) {
                                            Utils.log("User registration error: " + errorCode, TAG);
                                            callback.onFailure(errorCode);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFailure(iCryptoError errorCode) {
                            if (!Utils.isNetworkEnabled(context)) {
                                callback.onFailure(iCryptoError.connectionTurnedOff);
                            } else {
                                callback.onFailure(iCryptoError.noInternetConnection);
                            }
                        }
                    });
                } else {
                    Utils.log("No Biometrics registered ", TAG);
                    callback.onFailure(iCryptoError.noBiometricsRegistered);
                }
            }
        });
    }

    /**
     * Reports the document reader's own ready flag, which initializeRegula also uses to skip a
     * second initialisation.
     */
    public static boolean isRegulaLicenceInitialised() {
        return DocumentReader.Instance().isReady();
    }

    public static boolean canAuthenticate(FragmentActivity context) {
        return iCryptoBiometricManager.canAuthenticate(context);
    }

    /**
     * When isConnectionChecked is true the connection is probed here. A failed probe on a device
     * whose network is enabled still goes on to authenticateRequest, which then skips its own
     * probe and calls login directly. Only a turned-off network ends the flow early.
     */
    public static void authenticate(String username, final Map customParameters, boolean showProgressAnimation, boolean isConnectionChecked, boolean silentAuthentication, final iCryptoCallback callback) {
        final String username_trimmed = username.trim();
        Utils.log("Auth Called. User id entered is '" + username_trimmed + "'", TAG);
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.isTestMode() || iCryptoBiometricManager.canAuthenticate(context)) {
                    if (isConnectionChecked) {
                        Utils.isConnectionAvailable(context, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, false, null, null, callback);
                            }

                            @Override
                            public void onFailure(iCryptoError errorCode) {
                                if (!Utils.isNetworkEnabled(context)) {
                                    callback.onFailure(iCryptoError.connectionTurnedOff);
                                    return;
                                }
                                authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, false, null, null, callback);

                            }

                        });
                    } else {
                        authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, false, null, null, callback);
                    }
                } else {
                    Utils.log("No Biometrics registered ", TAG);
                    callback.onFailure(iCryptoError.noBiometricsRegistered);
                }
            }
        });
    }

    /**
     * Probes here only when both shouldMobileDataEnabled and isConnectionChecked are true.
     * Liveness is always passed as false.
     */
    public static void authenticate(String username, final Map customParameters, boolean showProgressAnimation, boolean isConnectionChecked, boolean silentAuthentication, Set<String> hostWhitelist, Set<String> hostBlacklist, final iCryptoCallback callback, boolean shouldMobileDataEnabled) {
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.isTestMode() || iCryptoBiometricManager.canAuthenticate(context)) {
                    // Example: with shouldMobileDataEnabled false and isConnectionChecked true, no
                    // probe runs anywhere and login starts at once. With both false,
                    // authenticateRequest runs the probe and fails with noInternetConnection if
                    // the server cannot be reached.
                    if (shouldMobileDataEnabled && isConnectionChecked) {
                        Utils.isConnectionAvailable(context, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, false, hostWhitelist, hostBlacklist, callback);
                            }

                            @Override
                            public void onFailure(iCryptoError errorCode) {
                                if (!Utils.isNetworkEnabled(context)) {
                                    callback.onFailure(iCryptoError.connectionTurnedOff);
                                    return;
                                }
                                authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, false, hostWhitelist, hostBlacklist, callback);

                            }
                        });
                    } else {
                        authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, false, hostWhitelist, hostBlacklist, callback);
                    }
                } else {
                    Utils.log("No Biometrics registered ", TAG);
                    callback.onFailure(iCryptoError.noBiometricsRegistered);
                }
            }
        });
    }

    /**
     * Identical to the previous overload except that the caller's liveness flag is passed on to
     * FidoClient login.
     */
    public static void authenticate(String username, final Map customParameters, boolean showProgressAnimation, boolean isConnectionChecked, boolean silentAuthentication, boolean liveness, Set<String> hostWhitelist, Set<String> hostBlacklist, final iCryptoCallback callback, boolean shouldMobileDataEnabled) {
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.isTestMode() || iCryptoBiometricManager.canAuthenticate(context)) {
                    if (shouldMobileDataEnabled && isConnectionChecked) {
                        Utils.isConnectionAvailable(context, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, liveness, hostWhitelist, hostBlacklist, callback);
                            }

                            @Override
                            public void onFailure(iCryptoError errorCode) {
                                if (!Utils.isNetworkEnabled(context)) {
                                    callback.onFailure(iCryptoError.connectionTurnedOff);
                                    return;
                                }
                                authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, liveness, hostWhitelist, hostBlacklist, callback);

                            }
                        });
                    } else {
                        authenticateRequest(username, customParameters, showProgressAnimation, isConnectionChecked, silentAuthentication, liveness, hostWhitelist, hostBlacklist, callback);
                    }
                } else {
                    Utils.log("No Biometrics registered ", TAG);
                    callback.onFailure(iCryptoError.noBiometricsRegistered);
                }
            }
        });
    }

    /**
     * Trims the user id again, because callers pass the untrimmed name. A false
     * isConnectionChecked means no probe has run yet, so one runs here, and a failed probe ends
     * the flow without trying login.
     */
    private static void authenticateRequest(String username, final Map customParameters, boolean showProgressAnimation, boolean isConnectionChecked, boolean silentAuthentication, boolean liveness, Set<String> hostWhitelist, Set<String> hostBlacklist, final iCryptoCallback callback) {
        final String username_trimmed = username.trim();
        Utils.log("Auth Called. User id entered is '" + username_trimmed + "'", TAG);
        if (!isConnectionChecked) {
            Utils.isConnectionAvailable(context, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject response) {

                    // The probe result may arrive off the UI thread, so login is posted back onto
                    // it.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FidoClient.getInstance(context).login(username_trimmed, customParameters, showProgressAnimation, silentAuthentication, liveness, hostWhitelist, hostBlacklist, new iCryptoCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    Utils.log("User authenticated successfully " + response.toString(), TAG);
                                    callback.onSuccess(response);
                                }

                                @Override
                                public void onFailure(iCryptoError errorCode) {
                                    Utils.log("User authentication error: " + errorCode, TAG);
                                    callback.onFailure(errorCode);
                                }
                            });
                        }
                    });

                }

                @Override
                public void onFailure(iCryptoError errorCode) {
                    Utils.log("No internet connection ", TAG);
                    callback.onFailure(iCryptoError.noInternetConnection);
                }
            });
        } else {
            // Callers reach this branch from the UI thread or from a probe callback, and login
            // starts on the current thread without posting.
            FidoClient.getInstance(context).login(username_trimmed, customParameters, showProgressAnimation, silentAuthentication, liveness, hostWhitelist, hostBlacklist, new iCryptoCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    Utils.log("User authenticated successfully " + response.toString(), TAG);
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(iCryptoError errorCode) {
                    Utils.log("User authentication error: " + errorCode, TAG);
                    callback.onFailure(errorCode);
                }
            });
        }
    }

    /**
     * Forwards to the FidoClient bound to the shared context, which must already be set by init.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Utils.log("On request permissions ", TAG);
        FidoClient.getInstance(context).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

     /**
      * Runs a local unlock prompt that does not go through FidoClient. It overwrites the shared
      * system value, which changes what getSystem returns to every later caller.
      */
     public static void authenticateUserLocally(String systemP, FragmentActivity fragmentActivity, iCryptoCallback callback) {
         system = systemP;
         Log.d(TAG, "In authenticate user locally");
         String title = fragmentActivity.getString(R.string.unlock_auth_title);
         String subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle);
         // Known systems use their own subtitle string for both title and subtitle. Any other
         // value, including the iot constant, keeps the generic title and subtitle.
         if (getSystem().equalsIgnoreCase(MTN)) {
             title = fragmentActivity.getString(R.string.unlock_auth_subtitle_mtn);
             subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle_mtn);
         } else if (getSystem().equalsIgnoreCase(C2G)) {
             title = fragmentActivity.getString(R.string.unlock_auth_subtitle_c2g);
             subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle_c2g);
         } else if (getSystem().equalsIgnoreCase(PPS)) {
             title = fragmentActivity.getString(R.string.unlock_auth_subtitle_pps);
             subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle_pps);
         } else if (getSystem().equalsIgnoreCase(BLT)) {
             title = fragmentActivity.getString(R.string.unlock_auth_subtitle_blt);
             subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle_blt);
         } else if (getSystem().equalsIgnoreCase(BRIVEVIK)) {
             title = fragmentActivity.getString(R.string.unlock_auth_subtitle_brivevik);
             subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle_brivevik);
         } else if (getSystem().equalsIgnoreCase(TRUESA)) {
             title = fragmentActivity.getString(R.string.unlock_auth_subtitle_truesa);
             subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle_truesa);
         } else if (getSystem().equalsIgnoreCase(TRUEPACS)) {
             title = fragmentActivity.getString(R.string.unlock_auth_subtitle_truesapacs);
             subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle_truesapacs);
         } else if (getSystem().equalsIgnoreCase(MAST)) {
             title = fragmentActivity.getString(R.string.unlock_auth_subtitle_mast);
             subTitle = fragmentActivity.getString(R.string.unlock_auth_subtitle_mast);
         }
         // The manager is kept in icryptManager so that the PIN fallback result, delivered through
         // onActivityResult, reaches this same instance.
         icryptManager = new iCryptoBiometricManager.BiometricBuilder(fragmentActivity)
                 .setTitle(title)
                 .setSubtitle(subTitle)
                 .setAltButtonText("")
                 .setDescription(fragmentActivity.getString(R.string.unlock_auth_description))
                 .setNegativeButtonText("Cancel")
                 .setAltButtonText("Use Backup")
                 .build();

         // Turns each biometric outcome into exactly one callback. Every failure kind gets its own
         // iCryptoError, except that a general authentication error and a failed scan both become
         // biometricScanFailed.
         icryptManager.authenticateUserLocally(new BiometricCallback() {
             @Override
             public void onSdkVersionNotSupported() {
                 callback.onFailure(iCryptoError.unknownError);
             }

             @Override
             public void onBiometricAuthenticationNotSupported() {
                 callback.onFailure(iCryptoError.noBiometricsHardwareError);
             }

             @Override
             public void onBiometricAuthenticationNotAvailable() {
                 callback.onFailure(iCryptoError.noBiometricsRegistered);
             }

             @Override
             public void onAuthenticationNotAvailable() {
                 callback.onFailure(iCryptoError.noBiometricsOrPINRegistered);
             }

             @Override
             public void onBiometricAuthenticationPermissionNotGranted() {
                 callback.onFailure(iCryptoError.permissionError);
             }

             @Override
             public void onBiometricAuthenticationInternalError(String error) {
                 callback.onFailure(iCryptoError.biometricExecutionError);
             }

             @Override
             public void onAuthenticationFailed() {
                 callback.onFailure(iCryptoError.biometricScanFailed);
             }

             @Override
             public void onAuthenticationCancelled() {
                 callback.onFailure(iCryptoError.biometricCancelled);
             }

             @Override
             public void onBiometricChanged() {
                 callback.onFailure(iCryptoError.biometricsChange);
             }

             @Override
             public void onAuthenticationSuccessful() {
                 try {
                     Utils.log("on Auth Success for local authentication.", TAG);
                     JSONObject response = new JSONObject();
                     response.put("status", "success");
                     callback.onSuccess(response);
                 } catch (JSONException e2) {
                     callback.onFailure(iCryptoError.unknownError);
                 }
             }

             // Help messages reach the caller as onSuccess with status partial_success, so callers
             // must read status to tell a hint from a real success.
             @Override
             public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                 try {
                     JSONObject response = new JSONObject();
                     response.put("status", "partial_success");
                     response.put("helpCode", helpCode);
                     response.put("helpString", helpString);
                     callback.onSuccess(response);
                 } catch (JSONException e2) {
                     callback.onFailure(iCryptoError.unknownError);
                 }
             }

             // The platform error code and message are only logged. The caller sees
             // biometricScanFailed whatever the cause.
             @Override
             public void onAuthenticationError(int errorCode, CharSequence errString) {
                 Utils.log("onAuthenticationError thrown in biometric authentication " + errorCode + "," + errString, TAG);
                 callback.onFailure(iCryptoError.biometricScanFailed);
             }

             @Override
             public void onStoreException() {
                 callback.onFailure(iCryptoError.storeWriteError);
             }

         });
     }

    /**
     * Routes each activity result by request code, and the first matching branch wins. A helper is
     * called only if it exists and still holds a callback, so results with no flow waiting are
     * dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IDScanner.REQUEST_CODE_SCAN_ID || requestCode == IDScanner.REGULA_SCAN_REQUEST_CODE) {
            // A null callback means no scan is waiting, so the result is logged and discarded.
            if (idScanner != null && idScanner.callback != null) {
                idScanner.onActivityResult(requestCode, resultCode, data);
            } else {
                Utils.log("Scanner as null so not reading the results", TAG);
            }
        } else  if (requestCode == PhotoCapture.REQUEST_CODE_PHOTO || requestCode == 9910) {
            if (photoCapture != null && photoCapture.callback != null) {
                photoCapture.onActivityResult(requestCode, resultCode, data);
            } else {
                Utils.log("Photo Capture object as null so not reading the results", TAG);
            }
        } else if (requestCode == ConfirmTrueIDDetails.REQUEST_CONFIRM_DETAILS) {
            if (confirmTrueIDDetails != null && confirmTrueIDDetails.callback != null) {
                confirmTrueIDDetails.onActivityResult(requestCode, resultCode, data);
            } else {
                Utils.log("Photo Capture object as null so not reading the results", TAG);
            }
        } else if (requestCode == SelfieCapture.REQUEST_CODE_SELFIE) {
            if (selfieCapture != null && selfieCapture.callback != null) {
                selfieCapture.onActivityResult(requestCode, resultCode, data);
            } else {
                Utils.log("Selfie capture object as null so not reading the results", TAG);
            }
        }
        else if (requestCode == iCryptoBiometricManager.REQUEST_CODE_PIN_VERIFICATION_RESPONSE_WITH_FIDO) {
            // Forwarded to a static handler, so this branch needs no instance check.
            CustomFidoAuthenticator.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == iCryptoBiometricManager.REQUEST_CODE_PIN_VERIFICATION_RESPONSE_LOCAL) {
            // Relies on authenticateUserLocally having built icryptManager before a local PIN
            // result can arrive.
            icryptManager.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == SelfieCapture.REQUEST_CODE_SELFIE_DESC) {
            if (selfieCapture != null && selfieCapture.callback != null) {
                selfieCapture.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == FaceVerificationCapture.REQUEST_CODE_FACE_CAPTURE) {
            if (faceVerificationCapture != null && faceVerificationCapture.callback != null) {
                faceVerificationCapture.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 9910) {
            if (photoCapture != null && photoCapture.callback != null) {
                photoCapture.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == CreatePersonalPin.REQUEST_CREATE_PIN) {
            if (createPersonalPin != null && createPersonalPin.callback != null) {
                createPersonalPin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Trims the user id, checks initialisation and then runs FidoClient deregistration on the UI
     * thread. Unlike register and authenticate, it does not check biometrics or the network first.
     */
    public static void deregister(String username, boolean showProgressAnimation, final iCryptoCallback callback) {
        final String username_trimmed = username.trim();
        Utils.log("User id entered is '" + username_trimmed + "'", TAG);
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FidoClient.getInstance(context).deregister(username_trimmed, showProgressAnimation, new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Utils.log("User deregistered successfully " + response.toString(), TAG);
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(iCryptoError errorCode) {
                        Utils.log("User deregister error: " + errorCode, TAG);
                        callback.onFailure(errorCode);
                    }
                });
            }
        });
    }


    /**
     * Asks FidoClient on the UI thread to remove every registration, with no biometric or network
     * check.
     */
    public static void reset(boolean showProgressAnimation, final iCryptoCallback callback) {
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FidoClient.getInstance(context).reset(showProgressAnimation, new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Utils.log("Users deregistered successfully " + response.toString(), TAG);
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(iCryptoError errorCode) {
                        Utils.log("Reset error: " + errorCode, TAG);
                        callback.onFailure(errorCode);
                    }
                });
            }
        });
    }

    /**
     * Runs the FidoClient user listing on the UI thread and returns its JSON unchanged after
     * logging it.
     */
    public static void listUsers(final iCryptoCallback callback) {
        if (context == null) {
            Utils.log("SDK not initialized ", TAG);
            callback.onFailure(iCryptoError.sdkNotInitialized);
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FidoClient.getInstance(context).listUsers(new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Utils.log("List Users successfully " + response.toString(), TAG);
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(iCryptoError errorCode) {
                        Utils.log("List Users error: " + errorCode, TAG);
                        callback.onFailure(errorCode);
                    }
                });
            }
        });
    }

    /**
     * Also called at the end of init, so it must not depend on state that is built after that
     * point.
     */
    public static void onBackPressed() {
        Utils.log("on Backpressed called in iCryptoCore", TAG);
        // Runs even when context is null, in which case the null is passed to
        // FidoClient.getInstance.
        FidoClient.getInstance(context).cleanup();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public static StringBuffer getLogs() {
        return Utils.getLogs();
    }

    /**
     * Returns true only when write access is already granted. Otherwise it starts the system
     * request under code 101 and returns false, and the user's answer comes later through the
     * activity's permission callback.
     */
    static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
        return false;
    }

    // Storage Permissions
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks only that a network is switched on, not that the server can be reached, and then
     * passes the host allow and block sets to HttpNetworking.post.
     */
    public static void postHttpReq(String method, org.json.JSONObject json, Map parameters, Context context, Set<String> hostWhitelist, Set<String> hostBlacklist, iCryptoCallback callback) {
        if (!Utils.isNetworkEnabled(context)) {
            callback.onFailure(iCryptoError.connectionTurnedOff);
        } else {
            HttpNetworking.post(method, json, parameters, context, hostWhitelist, hostBlacklist, callback);
        }
    }

    /**
     * Same as the other postHttpReq, with null for both host sets.
     */
    public static void postHttpReq(String method, org.json.JSONObject json, Map parameters, Context context, iCryptoCallback callback){
        if (!Utils.isNetworkEnabled(context)) {
            callback.onFailure(iCryptoError.connectionTurnedOff);
        } else {
            HttpNetworking.post(method, json, parameters, context, null, null, callback);
        }
    }

    /**
     * Same network gate, with the host sets passed to HttpNetworking.get.
     */
    public static void getHTTPReq(String method, Map parameters, Context context, Set<String> hostWhitelist, Set<String> hostBlacklist, iCryptoCallback callback) {
        if (!Utils.isNetworkEnabled(context)) {
            callback.onFailure(iCryptoError.connectionTurnedOff);
        } else {
            HttpNetworking.get(method, parameters, context, hostWhitelist, hostBlacklist, callback);
        }
    }

    /**
     * Uses the HttpNetworking.get overload without host sets rather than passing nulls.
     */
    public static void getHTTPReq(String method, Map parameters, Context context, iCryptoCallback callback) {
        if (!Utils.isNetworkEnabled(context)) {
            callback.onFailure(iCryptoError.connectionTurnedOff);
        } else {
            HttpNetworking.get(method, parameters, context, callback);
        }
    }

    /**
     * Opens a socket to the host and port taken from Utils.connectionCheckUrl, with a fixed 5000
     * ms timeout. The check runs on the io scheduler and the result is delivered on the main
     * thread.
     */
    public static void isConnectionAvailable(Context context, int timeout, iCryptoCallback callback){
        Log.d(TAG, "In is connection available");
        java.net.URI probe = java.net.URI.create(Utils.connectionCheckUrl);
        // URI.getPort returns -1 when the URL names no port, so 80 is used. A URL that names port
        // 8443 is probed on 8443.
        ReactiveNetwork
                .checkInternetConnectivity(
                        InternetObservingSettings.builder()
                        .host(probe.getHost())
                        .port(probe.getPort() < 0 ? 80 : probe.getPort())
                        .strategy(new SocketInternetObservingStrategy())
                        .timeout(5000)
                        .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isConnected) throws Exception {
                        // A reachable host gives an empty JSONObject on success, and an
                        // unreachable one gives noInternetConnection.
                        if(isConnected){
                            callback.onSuccess(new JSONObject());
                        } else {
                            callback.onFailure(iCryptoError.noInternetConnection);
                        }
                    }
                });
    }

    /**
     * Delegates to Utils and returns the queued offline events as a list of maps.
     */
    public static List<Map> getAllOfflineQueueEvents(Context context){
        return Utils.getAllOfflineQueueEvents(context);
    }
}
