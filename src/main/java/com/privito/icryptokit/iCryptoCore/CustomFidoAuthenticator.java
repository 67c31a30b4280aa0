/*
 * Both entry points follow the same chain. verifyUser shows the prompt on the UI thread unless the
 * login is silent, then collectExtensions gathers the outputs. That can mean waiting for the
 * location permission and running the ID and selfie scans. Finally the keystore key is created or
 * used to build the response. Each step continues through a callback, so the result arrives
 * asynchronously through iCryptoCallback. Two pieces of state outlive a call: the static
 * pinVerification manager and the afterLocationPermission runnable. For both to be reached, the
 * host must forward onActivityResult and onRequestPermissionsResult here. Login counters are kept
 * per credential in the "customFidoAuthenticator" preferences.
 */
package com.privito.icryptokit.iCryptoCore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.DoublePrecisionFloat;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.SimpleValue;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.UnsignedInteger;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.privito.icryptokit.trueid.selfie.SelfieCapture;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform FIDO2 authenticator FidoClient talks to. Each credential is an EC P-256 key pair in
 * the Android keystore under "fido_" + credential id; using it needs the user to pass the biometric
 * prompt (or the device PIN) of iCryptoBiometricManager first, unless the login is silent. It
 * answers the server's options with WebAuthn registration ("none" attestation) and assertion
 * responses, and writes the requested extension outputs (loc, getDeviceInfo/dev, scans, event,
 * pushToken) into the authenticator data.
 */
class CustomFidoAuthenticator {
    static final String TAG = "CustomFidoAuthenticator";
    static final String PREFS = "customFidoAuthenticator";
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final int REQUEST_CODE_LOCATION = 3323;
    /**
     * Authenticator-data flag bits as defined by WebAuthn: user present (bit 0), user verified
     * (bit 2), attested credential data included (bit 6) and extension data included (bit 7).
     */
    private static final byte FLAG_UP = 0x01;
    private static final byte FLAG_UV = 0x04;
    private static final byte FLAG_AT = 0x40;
    private static final byte FLAG_ED = (byte) 0x80;

    /** The manager waiting for a device PIN result (request code 3321). */
    private static iCryptoBiometricManager pinVerification;

    private final String origin;
    private final String platform;
    private final FragmentActivity context;
    /**
     * Set only while a location permission request is pending; cleared by
     * onRequestPermissionsResult before it runs.
     */
    private Runnable afterLocationPermission;

    CustomFidoAuthenticator(String origin, String platform, FragmentActivity context) {
        this.origin = origin;
        this.platform = platform;
        this.context = context;
    }

    /**
     * Creates a new credential after user verification. A random id becomes the keystore alias,
     * the P-256 public key goes into WebAuthn attested credential data, and the id is recorded
     * locally under the user name from options.user.name. Key generation errors are reported as
     * storeWriteError, as are failures building the response.
     */
    void getCustomAuthenticatorRegistrationResponse(JSONObject options, Map params, iCryptoCallback callback) {
        String userName = options.optJSONObject("user") == null ? "" : options.optJSONObject("user").optString("name");
        // 32 random bytes, encoded as unpadded URL-safe Base64, give a 43-character id that is
        // used both as the credential id and inside the alias.
        byte[] credId = new byte[32];
        new SecureRandom().nextBytes(credId);
        String credIdText = urlSafe(credId);
        // ENCRYPT_MODE is passed for registration and DECRYPT_MODE for login; registration never
        // takes the silent path.
        verifyUser(Cipher.ENCRYPT_MODE, credIdText, false, callback, () -> collectExtensions(options, params, callback, extensions -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEYSTORE);
                // The private key never leaves the keystore; it can only sign, with SHA-256 on the
                // P-256 curve.
                generator.initialize(new KeyGenParameterSpec.Builder("fido_" + credIdText, KeyProperties.PURPOSE_SIGN)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .build());
                ECPublicKey publicKey = (ECPublicKey) generator.generateKeyPair().getPublic();

                ByteArrayOutputStream authData = new ByteArrayOutputStream();
                // Authenticator data layout: 32-byte SHA-256 of the RP id, 1 flag byte, 4-byte
                // sign count, then attested credential data and optional extensions.
                authData.write(sha256(rpId(options).getBytes(StandardCharsets.UTF_8)));
                // UP, UV and AT give 0x45; with extensions, ED is added for 0xC5.
                authData.write(FLAG_UP | FLAG_UV | FLAG_AT | (extensions == null ? 0 : FLAG_ED));
                // Registration reports a sign count of 0, and the first login then reports 1.
                authData.write(new byte[4]);
                // The 16-byte authenticator model id (AAGUID) is all zero.
                authData.write(new byte[16]);
                // The credential id length as a big-endian 2-byte value: 32 becomes 0x00 0x20.
                authData.write(ByteBuffer.allocate(2).putShort((short) credId.length).array());
                authData.write(credId);
                // COSE public key as a CBOR map: kty 2 (EC2), alg -7 (ES256), crv 1 (P-256), -2
                // the x coordinate and -3 the y coordinate, each 32 bytes.
                authData.write(cbor(new CborBuilder().addMap()
                        .put(1, 2).put(3, -7).put(-1, 1)
                        .put(-2, coordinate(publicKey.getW().getAffineX()))
                        .put(-3, coordinate(publicKey.getW().getAffineY()))
                        .end().build()));
                // Extension outputs come after the public key, matching the ED flag set above.
                if (extensions != null) {
                    authData.write(extensions);
                }
                // Attestation object with format "none" and an empty attStmt map, so only authData
                // carries content.
                byte[] attestation = cbor(new CborBuilder().addMap()
                        .put("fmt", "none")
                        .putMap("attStmt").end()
                        .put("authData", authData.toByteArray())
                        .end().build());

                JSONObject response = new JSONObject()
                        .put("clientDataJSON", urlSafe(clientData("webauthn.create", options)))
                        .put("attestationObject", urlSafe(attestation));
                // The credential is saved locally only after the whole response was built, so a
                // failure above leaves no local user entry behind.
                Utils.registerUserLocally(userName, credIdText, context);
                callback.onSuccess(credential(credIdText, response));
            } catch (Exception e) {
                Utils.log("Registration response failed " + e, TAG);
                callback.onFailure(iCryptoError.storeWriteError);
            }
        }));
    }

    /**
     * Signs a WebAuthn assertion with a stored credential. It picks the credential, verifies the
     * user unless silent, bumps the sign counter, and signs authData followed by the client-data
     * hash. A missing credential fails at once, before any prompt.
     */
    void getCustomAuthenticatorLoginResponse(JSONObject options, boolean silent, Map params, iCryptoCallback callback) {
        String credId = localCredential(options);
        if (credId == null) {
            callback.onFailure(iCryptoError.userNotFoundLocally);
            return;
        }
        verifyUser(Cipher.DECRYPT_MODE, credId, silent, callback, () -> collectExtensions(options, params, callback, extensions -> {
            try {
                KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
                keyStore.load(null);
                // Returns null when the alias is absent, for example after the key was removed,
                // and that case is reported as storeReadError.
                PrivateKey key = (PrivateKey) keyStore.getKey("fido_" + credId, null);
                if (key == null) {
                    callback.onFailure(iCryptoError.storeReadError);
                    return;
                }
                // Read, increment and store: the first login after registration sends 1, the next
                // 2. apply writes asynchronously.
                int counter = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("counter_" + credId, 0) + 1;
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("counter_" + credId, counter).apply();

                ByteArrayOutputStream authData = new ByteArrayOutputStream();
                authData.write(sha256(rpId(options).getBytes(StandardCharsets.UTF_8)));
                // Silent logins leave out UV: 0x01 when silent without extensions, 0x85 when
                // verified with extensions.
                authData.write(FLAG_UP | (silent ? 0 : FLAG_UV) | (extensions == null ? 0 : FLAG_ED));
                // The sign count as a 4-byte big-endian integer, e.g. 1 becomes 00 00 00 01.
                authData.write(ByteBuffer.allocate(4).putInt(counter).array());
                if (extensions != null) {
                    authData.write(extensions);
                }
                byte[] clientData = clientData("webauthn.get", options);
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(key);
                // The signed bytes are authenticator data followed by the SHA-256 of the client
                // data, the order WebAuthn verifiers expect.
                signature.update(authData.toByteArray());
                signature.update(sha256(clientData));

                JSONObject response = new JSONObject()
                        .put("clientDataJSON", urlSafe(clientData))
                        .put("authenticatorData", urlSafe(authData.toByteArray()))
                        .put("signature", urlSafe(signature.sign()))
                        .put("userHandle", "");
                callback.onSuccess(credential(credId, response));
            } catch (Exception e) {
                Utils.log("Login response failed " + e, TAG);
                callback.onFailure(iCryptoError.storeReadError);
            }
        }));
    }

    /**
     * The grant results are not inspected; the stored runnable checks the permission again itself.
     * The field is cleared before running, so a repeated result for the same code runs nothing.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION && afterLocationPermission != null) {
            Runnable next = afterLocationPermission;
            afterLocationPermission = null;
            next.run();
        }
    }

    /** Device PIN results come back here from iCryptoCore.onActivityResult (request code 3321). */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only while a prompt is pending. pinVerification is cleared once authentication
        // succeeds, and replaced by the next prompt.
        if (pinVerification != null) {
            pinVerification.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The first allowed credential this device holds, or the stored one of the named user. */
    private String localCredential(JSONObject options) {
        // Users are scanned in stored order, and the first user whose credId appears in
        // allowCredentials wins, whatever the order of that list. With an allow list of [B] and
        // users [A, B], A is skipped and B's id is returned. With an empty or missing allow list,
        // a user matches on name instead. When options has no user object, userName is null and no
        // name can match.
        JSONArray users = Utils.getAllUsers(context);
        JSONArray allowed = options.optJSONArray("allowCredentials");
        String userName = options.optJSONObject("user") == null ? null : options.optJSONObject("user").optString("name");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            String credId = user == null ? null : user.optString("credId", null);
            if (credId == null) {
                continue;
            }
            for (int j = 0; allowed != null && j < allowed.length(); j++) {
                JSONObject cred = allowed.optJSONObject(j);
                if (cred != null && credId.equals(cred.optString("id"))) {
                    return credId;
                }
            }
            if ((allowed == null || allowed.length() == 0) && user.optString("name").equals(userName)) {
                return credId;
            }
        }
        return null;
    }

    /**
     * Runs next on the UI thread once the user passed the biometric prompt or device PIN; silent
     * logins skip the prompt. FidoClient calls in from the network thread.
     */
    private void verifyUser(int mode, String customID, boolean silent, iCryptoCallback callback, Runnable next) {
        // The prompt must be created on the UI thread, while FidoClient calls come in from its
        // network thread. The silent path is posted the same way, so both branches continue on the
        // UI thread.
        context.runOnUiThread(() -> {
            if (silent) {
                next.run();
            } else {
                prompt(mode, customID, callback, next);
            }
        });
    }

    private void prompt(int mode, String customID, iCryptoCallback callback, Runnable next) {
        iCryptoBiometricManager manager = new iCryptoBiometricManager.BiometricBuilder(context)
                .setTitle("Verify it's you")
                .setSubtitle(origin)
                .setDescription("")
                .setNegativeButtonText("Cancel")
                .setAltButtonText("Use Backup")
                .build();
        // Kept statically so the device PIN result routed through onActivityResult reaches this
        // manager.
        pinVerification = manager;
        // Every outcome except success and help ends the flow with exactly one onFailure; next
        // runs only on success.
        manager.authenticate(mode, new BiometricCallback() {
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
                // Cleared before continuing, so a late activity result cannot reach a finished
                // prompt.
                pinVerification = null;
                next.run();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // Help messages are only logged; the prompt stays open and the flow continues.
                Utils.log("Authentication help " + helpCode + " " + helpString, TAG);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onFailure(iCryptoError.biometricScanFailed);
            }

            @Override
            public void onStoreException() {
                callback.onFailure(iCryptoError.storeWriteError);
            }
        }, customID);
    }

    /**
     * Receives the CBOR-encoded extension outputs, or null when none were requested.
     */
    interface ExtensionsReady {
        void accept(byte[] extensions);
    }

    /**
     * Reads the extensions FidoClient left in options (Base64 CBOR map of name to true) and hands
     * the CBOR map of their outputs to next, or null when none was asked for.
     */
    private void collectExtensions(JSONObject options, Map params, iCryptoCallback callback, ExtensionsReady next) {
        // Insertion order is kept, so outputs are encoded in the order the checks below add them.
        Map<String, Object> asked = new LinkedHashMap<>();
        byte[] encoded = Utils.base64ToBA(options.optString("extensions", ""));
        try {
            if (encoded != null && encoded.length > 0) {
                // Only the keys of top-level CBOR maps are read; their values are ignored. A
                // non-string key throws ClassCastException, which is logged, and keys read before
                // it are kept.
                for (DataItem item : new CborDecoder(new java.io.ByteArrayInputStream(encoded)).decode()) {
                    if (item instanceof co.nstant.in.cbor.model.Map) {
                        for (DataItem key : ((co.nstant.in.cbor.model.Map) item).getKeys()) {
                            asked.put(((UnicodeString) key).getString(), true);
                        }
                    }
                }
            }
        } catch (CborException | ClassCastException e) {
            Utils.log("Extensions unreadable " + e, TAG);
        }
        // With no requested extension, next gets null, so the ED flag stays off and nothing is
        // appended.
        if (asked.isEmpty()) {
            next.accept(null);
            return;
        }
        Map<String, Object> outputs = new LinkedHashMap<>();
        // All outputs are encoded as one CBOR map. A CBOR encoding error fails the operation with
        // unknownError instead of continuing.
        Runnable finish = () -> {
            try {
                next.accept(cbor(java.util.Collections.singletonList(toCbor(outputs))));
            } catch (CborException e) {
                callback.onFailure(iCryptoError.unknownError);
            }
        };
        // The remaining steps chain in a fixed order: location, when asked, before scans, and
        // scans before finish.
        Runnable scans = () -> {
            if (asked.containsKey("scans")) {
                captureScans(outputs, callback, finish);
            } else {
                finish.run();
            }
        };
        // Either name requests device info, but the output is always stored under "dev".
        if (asked.containsKey("getDeviceInfo") || asked.containsKey("dev")) {
            outputs.put("dev", deviceInfo());
        }
        // event and pushToken are copied from params only when both requested and present;
        // otherwise their keys are simply omitted.
        if (asked.containsKey("event") && params != null && params.get("eventName") != null) {
            outputs.put("event", params.get("eventName"));
        }
        if (asked.containsKey("pushToken") && params != null && params.get("pushToken") != null) {
            outputs.put("pushToken", params.get("pushToken"));
        }
        // Without "loc" there is no permission check, and the flow moves on straight to scans.
        if (!asked.containsKey("loc")) {
            scans.run();
            return;
        }
        Runnable location = () -> {
            Location loc = lastLocation();
            // A mock location ends the whole operation with mockLocationEnable. isMock is used
            // from API 31, isFromMockProvider below it.
            if (loc != null && (Build.VERSION.SDK_INT >= 31 ? loc.isMock() : loc.isFromMockProvider())) {
                callback.onFailure(iCryptoError.mockLocationEnable);
                return;
            }
            Map<String, Object> l = new LinkedHashMap<>();
            // With no known location, the coordinates, accuracy and speed are 0.0 and accurate is
            // false.
            l.put("latitude", loc == null ? 0.0 : loc.getLatitude());
            l.put("longitude", loc == null ? 0.0 : loc.getLongitude());
            l.put("accuracy", loc == null ? 0.0 : (double) loc.getAccuracy());
            l.put("speed", loc == null ? 0.0 : (double) loc.getSpeed());
            // accurate compares the accuracy radius with iCryptoCore.minLocationAccuracy. With a
            // threshold of 20, an accuracy of 12 gives true and 35 gives false.
            l.put("accurate", loc != null && loc.getAccuracy() <= iCryptoCore.minLocationAccuracy);
            outputs.put("loc", l);
            scans.run();
        };
        if (hasLocationPermission()) {
            location.run();
        } else {
            // The continuation waits for onRequestPermissionsResult. If neither permission is
            // granted by then, the operation fails with locationPermissionNotGranted.
            afterLocationPermission = () -> {
                if (hasLocationPermission()) {
                    location.run();
                } else {
                    callback.onFailure(iCryptoError.locationPermissionNotGranted);
                }
            };
            // Both permissions are requested; hasLocationPermission accepts either one.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
        }
    }

    /** ID document scan, then selfie; the images also go to iCryptoCore for the app to read. */
    private void captureScans(Map<String, Object> outputs, iCryptoCallback callback, Runnable finish) {
        iCryptoCore.idScanner.startScan(context, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject idResult) {
                // Single quotes are stripped from the face image before it is kept on iCryptoCore.
                iCryptoCore.idUserImageString = idResult.optString("faceImage", "").replace("'", "");
                iCryptoCore.selfieCapture.startScan(iCryptoCore.getSystem(), new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject selfieResult) {
                        // The selfie image is read from SelfieCapture's static field, not from
                        // selfieResult.
                        iCryptoCore.selfieImageString = SelfieCapture.selfieImage1;
                        Map<String, Object> scans = new LinkedHashMap<>();
                        // Both result objects are stored as they came back and turned into CBOR
                        // maps by toCbor. A failure in either scan is passed on unchanged, and
                        // finish does not run.
                        scans.put("IDScan", idResult);
                        scans.put("SelfieScan", selfieResult);
                        outputs.put("scans", scans);
                        finish.run();
                    }

                    @Override
                    public void onFailure(iCryptoError errorCode) {
                        callback.onFailure(errorCode);
                    }
                });
            }

            @Override
            public void onFailure(iCryptoError errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    private Location lastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked. The fix with the smallest accuracy radius wins, and
        // null means no provider had one.
        for (String provider : manager.getProviders(true)) {
            Location loc = manager.getLastKnownLocation(provider);
            if (loc != null && (best == null || loc.getAccuracy() < best.getAccuracy())) {
                best = loc;
            }
        }
        return best;
    }

    private Map<String, Object> deviceInfo() {
        Map<String, Object> dev = new LinkedHashMap<>();
        dev.put("manufacturer", Build.MANUFACTURER);
        dev.put("model", Build.MODEL);
        dev.put("os", "Android " + Build.VERSION.RELEASE);
        dev.put("sdk", Build.VERSION.SDK_INT);
        dev.put("platform", platform);
        // Both flags are read from this class's preferences file, under "rootedDevice" and
        // "biometricChangeDetected".
        dev.put("rooted", iCryptoCore.getBooleanPreference(context, PREFS, "rootedDevice"));
        dev.put("biometricChanged", iCryptoCore.getBooleanPreference(context, PREFS, "biometricChangeDetected"));
        return dev;
    }

    private String rpId(JSONObject options) {
        JSONObject rp = options.optJSONObject("rp");
        // An rp object takes precedence; when it is present, a top-level rpId is ignored even if
        // rp has no id.
        String id = rp != null ? rp.optString("id", "") : options.optString("rpId", "");
        // An empty id falls back to origin up to its first colon: "host:8443" gives "host", and
        // "host" stays "host".
        return id.isEmpty() ? origin.split(":")[0] : id;
    }

    private byte[] clientData(String type, JSONObject options) throws JSONException {
        return new JSONObject()
                .put("type", type)
                .put("challenge", options.optString("challenge", ""))
                .put("origin", "https://" + origin)
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * id and rawId both carry the same Base64 text.
     */
    private static JSONObject credential(String credId, JSONObject response) throws JSONException {
        return new JSONObject()
                .put("id", credId)
                .put("rawId", credId)
                .put("type", "public-key")
                .put("response", response);
    }

    private static byte[] coordinate(BigInteger value) {
        // BigInteger.toByteArray is big-endian two's complement, so its length can vary. A 33-byte
        // array with a leading 0x00 sign byte keeps its last 32 bytes, and a 31-byte array is
        // right-aligned behind one zero byte.
        byte[] raw = value.toByteArray();
        byte[] out = new byte[32];
        int length = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - length, out, 32 - length, length);
        return out;
    }

    /** Maps, JSON objects and arrays, booleans, numbers and strings as CBOR. */
    private static DataItem toCbor(Object value) {
        if (value instanceof Map || value instanceof JSONObject) {
            co.nstant.in.cbor.model.Map map = new co.nstant.in.cbor.model.Map();
            JSONObject json = value instanceof JSONObject ? (JSONObject) value : null;
            // JSONObject keys come from names(), which is null for an empty object and then yields
            // an empty list.
            for (Object key : json != null ? toList(json.names()) : ((Map<?, ?>) value).keySet()) {
                map.put(new UnicodeString(key.toString()), toCbor(json != null ? json.opt(key.toString()) : ((Map<?, ?>) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            co.nstant.in.cbor.model.Array array = new co.nstant.in.cbor.model.Array();
            for (Object item : toList((JSONArray) value)) {
                array.add(toCbor(item));
            }
            return array;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? SimpleValue.TRUE : SimpleValue.FALSE;
        }
        // Integers and longs become CBOR unsigned or negative integers by sign; other numbers
        // become doubles.
        if (value instanceof Integer || value instanceof Long) {
            long number = ((Number) value).longValue();
            return number >= 0 ? new UnsignedInteger(number) : new NegativeInteger(number);
        }
        if (value instanceof Number) {
            return new DoublePrecisionFloat(((Number) value).doubleValue());
        }
        // Everything else is written as its string form, so null becomes "null".
        return new UnicodeString(String.valueOf(value));
    }

    private static java.util.List<Object> toList(JSONArray array) {
        java.util.List<Object> list = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }

    private static byte[] cbor(java.util.List<DataItem> items) throws CborException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All items are encoded back to back in one byte array.
        new CborEncoder(out).encode(items);
        return out.toByteArray();
    }

    private static byte[] sha256(byte[] data) throws java.security.NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static String urlSafe(byte[] data) {
        // Unpadded, unwrapped URL-safe Base64, the encoding WebAuthn uses for binary fields.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
