/*
 * Gates user authentication on biometrics or the device lock screen, and optionally ties it to an
 * AES key in the Android keystore. The availability check prefers biometrics and falls back to a
 * secure keyguard. A builder supplies the prompt texts, and the constructor creates a
 * BiometricPrompt only when biometrics are usable. authenticate and authenticateUserLocally then
 * choose between the biometric prompt and the lock-screen intent. Results reach the caller through
 * the BiometricCallback kept in biometricCallback, either from the prompt callback or from
 * onActivityResult, which the host activity must call for the lock-screen flow. The keystore
 * helpers share the alias in KEY_NAME, which authenticate sets before calling any of them.
 */
package com.privito.icryptokit.iCryptoCore;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class iCryptoBiometricManager {

    /**
     * Outcome of the availability check: biometrics first, then a secure lock screen, otherwise
     * nothing.
     */
    enum AUTH_TYPE {
        BIOMETRICS,
        SYSTEM_PIN,
        NONE
    }

    /**
     * Prefix of the keystore alias; authenticate appends the caller's customID to it.
     */
    String KEY_NAME_STATIC = "iCryptoAuth";
    /**
     * Alias used by setup, deleteKey and getSecretKey, so authenticate must assign it before any
     * of them runs. It keeps the value from the latest authenticate call.
     */
    String KEY_NAME = "";
    static final String TAG = "iCryptoBiometricManager";
    /**
     * Request code for the lock-screen intent started by authenticate; onActivityResult does not
     * check it.
     */
    static final int REQUEST_CODE_PIN_VERIFICATION_RESPONSE_WITH_FIDO = 3321;
    /**
     * Request code for the lock-screen intent started by authenticateUserLocally.
     */
    static final int REQUEST_CODE_PIN_VERIFICATION_RESPONSE_LOCAL = 3322;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Receiver for every outcome. Each authenticate call replaces it, so the prompt callback and
     * onActivityResult always report to the most recent caller.
     */
    BiometricCallback biometricCallback;
    FragmentActivity context;
    private Executor executor;
    String title;
    String subtitle;
    String description;
    String negativeButtonText;
    String altButtonText;

    /**
     * Runs the same detection as getAuthentitcationTypeAvailable, then applies the policy. If only
     * biometric registration is allowed, only BIOMETRICS passes; otherwise SYSTEM_PIN passes too.
     * The policy is read from iCryptoCore.iCryptoPolicy with no null check here.
     */
    static boolean canAuthenticate(FragmentActivity context) {

        Log.d(TAG, "In can Authenticate");
        AUTH_TYPE authenticationAvailable = AUTH_TYPE.NONE;
        BiometricManager biometricManager = BiometricManager.from(context);
        // Any status not listed below leaves NONE, so it goes on to the keyguard check like the
        // listed failures.
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d(TAG, "App can authenticate using biometrics.");
                authenticationAvailable = AUTH_TYPE.BIOMETRICS;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.d(TAG, "No biometric features available on this device.");
                authenticationAvailable = AUTH_TYPE.NONE;
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.d(TAG, "Biometric features are currently unavailable.");
                authenticationAvailable = AUTH_TYPE.NONE;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.d(TAG, "The user hasn't associated "
                        + "any biometric credentials with their account.");
                authenticationAvailable = AUTH_TYPE.NONE;
                break;
        }

        Log.d(TAG, "Checking if the key guard is enabled");
        if(authenticationAvailable != AUTH_TYPE.BIOMETRICS) {
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Both checks must report a secure lock, and then the lock screen becomes the fallback
            // method.
            if (!mKeyguardManager.isKeyguardSecure() || !mKeyguardManager.isDeviceSecure()) {
                authenticationAvailable = AUTH_TYPE.NONE;
            } else {
                authenticationAvailable = AUTH_TYPE.SYSTEM_PIN;
            }
        }

        if(iCryptoCore.iCryptoPolicy.allowOnlyBiometricRegistration()) {
            if(authenticationAvailable != AUTH_TYPE.BIOMETRICS) {
                return false;
            }else {
                return true;
            }
        }else {
            if(authenticationAvailable != AUTH_TYPE.BIOMETRICS && authenticationAvailable != AUTH_TYPE.SYSTEM_PIN) {
                return false;
            }
            else {
                return true;
            }
        }

    }

    /**
     * Returns the detected method without applying the policy. authenticate and
     * authenticateUserLocally call it on every request, so a change in enrollment since
     * construction is seen here.
     */
    static AUTH_TYPE getAuthentitcationTypeAvailable(FragmentActivity context) {

        AUTH_TYPE authenticationAvailable = AUTH_TYPE.NONE;
        BiometricManager biometricManager = BiometricManager.from(context);
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                authenticationAvailable = AUTH_TYPE.BIOMETRICS;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.e("MY_APP_TAG", "No biometric features available on this device.");
                authenticationAvailable = AUTH_TYPE.NONE;
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                authenticationAvailable = AUTH_TYPE.NONE;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.e("MY_APP_TAG", "The user hasn't associated "
                        + "any biometric credentials with their account.");
                authenticationAvailable = AUTH_TYPE.NONE;
                break;
        }
        if(authenticationAvailable != AUTH_TYPE.BIOMETRICS) {
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (!mKeyguardManager.isKeyguardSecure() || !mKeyguardManager.isDeviceSecure()) {
                authenticationAvailable = AUTH_TYPE.NONE;
            } else {
                authenticationAvailable = AUTH_TYPE.SYSTEM_PIN;
            }
        }

        return authenticationAvailable;
    }

    /**
     * biometricPrompt and promptInfo are only created when biometrics are available at
     * construction time; otherwise they stay null, and both authenticate methods then use the
     * lock screen even if biometrics have been enrolled since.
     */
    protected iCryptoBiometricManager(@NonNull iCryptoBiometricManager.BiometricBuilder builder) {
        context = builder.context;
        title = builder.title;
        subtitle = builder.subtitle;
        description = builder.description;
        negativeButtonText = builder.negativeButtonText;
        altButtonText = builder.altButtonText;
        Utils.log("Recreating the biometric prompt", TAG);
        // Main-thread executor, so the prompt callbacks below run on the UI thread.
        this.executor = ContextCompat.getMainExecutor(context.getApplicationContext());
        if(getAuthentitcationTypeAvailable(context) == AUTH_TYPE.BIOMETRICS) {

            this.biometricPrompt = new BiometricPrompt(context, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Utils.log("iCryptoBioManager: onAuthenticationError " + errorCode + "," + errString, TAG);

                    // Cancellations map to onAuthenticationCancelled and a missing device
                    // credential to onBiometricAuthenticationNotAvailable. Every other code is
                    // passed through unchanged.
                    switch (errorCode) {

                        case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                            //fall through
                        case BiometricPrompt.ERROR_USER_CANCELED:
                            if (biometricCallback != null)
                                biometricCallback.onAuthenticationCancelled();
                            break;

                        case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
                            if (biometricCallback != null)
                                biometricCallback.onBiometricAuthenticationNotAvailable();
                            break;

                        default:
                            if (biometricCallback != null)
                                biometricCallback.onAuthenticationError(errorCode, errString);
                            break;
                    }

                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult authenticationResult) {
                    super.onAuthenticationSucceeded(authenticationResult);
                    if (biometricCallback != null)
                        biometricCallback.onAuthenticationSuccessful();
                }

                // A rejected finger or face only reaches this method. The prompt stays open for
                // another try, so the callback is not told.
                @Override
                public void onAuthenticationFailed() {
                    Utils.log("iCryptoBioManager: onAuthenticationFailed ", TAG);
                    super.onAuthenticationFailed();
                }
            });
            // Used by authenticate. Device credentials are not allowed here, so the library
            // requires a non-empty negative button text; a builder without setNegativeButtonText
            // fails at this build call.
            this.promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setConfirmationRequired(false)
                    .setNegativeButtonText(negativeButtonText)
                    .build();
        }

    }

    /**
     * Collects prompt texts before construction; every setter returns the builder for chaining.
     */
    public static class BiometricBuilder {

        private FragmentActivity context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;
        private String altButtonText;

        public BiometricBuilder(FragmentActivity context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricBuilder setAltButtonText(String altButtonText) {
            this.altButtonText = altButtonText;
            return this;
        }

        public iCryptoBiometricManager build() {
            return new iCryptoBiometricManager(this);
        }

    }

    /**
     * In ENCRYPT_MODE any previous key under KEY_NAME is replaced by a fresh AES/CBC/PKCS7 key
     * that requires user authentication. Any other mode leaves the existing key for decryption.
     */
    private void setup(int mode) {
        Utils.log("Setup with key name as " + KEY_NAME, TAG);

        if(mode == Cipher.ENCRYPT_MODE) {
            deleteKey();
            generateSecretKey(new KeyGenParameterSpec.Builder(
                    KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
        }
    }

    /**
     * Confirms the user with no key involved. The lock-screen result goes to the host activity,
     * which must forward it to onActivityResult.
     */
    void authenticateUserLocally(BiometricCallback callback) {
        this.biometricCallback = callback;

        AUTH_TYPE authType = getAuthentitcationTypeAvailable(context);
        Log.d("MY_APP_TAG", "Authenticate Locally - Checking the auth type first");
        if(authType == AUTH_TYPE.NONE) {
            Log.d("MY_APP_TAG", "No protection enabled so returning an error");
            callback.onAuthenticationNotAvailable();
        }else if(authType == AUTH_TYPE.SYSTEM_PIN || biometricPrompt == null) {
            Log.d("MY_APP_TAG", "Only system pin is set so authenticating using the lock pin");
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
            context.startActivityForResult(intent, REQUEST_CODE_PIN_VERIFICATION_RESPONSE_LOCAL);
        }else if(authType == AUTH_TYPE.BIOMETRICS){
            // Outside the RESUMED state it returns without calling any callback method, so the
            // caller gets no answer.
            if(context.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                return;
            }
            // This local prompt allows the device credential instead of a negative button, so the
            // user can fall back to the PIN inside the prompt.
            BiometricPrompt.PromptInfo promptInfo =
                    new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(title)
                            .setSubtitle(subtitle)
                            .setConfirmationRequired(false)
                            .setDeviceCredentialAllowed(true)
                            .build();

            Log.d("MY_APP_TAG", "Biometrics is available and enabled ");
            // The prompt opens after a 100 ms delay on the main looper rather than at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    biometricPrompt.authenticate(promptInfo);
                }
            },100);
        }
    }


    /**
     * Authenticates and binds the result to a per-customID key. Encrypt mode creates a new key and
     * stores its IV; other modes reuse the key and the stored IV. The cipher is initialised before
     * the prompt and passed in a CryptoObject, because the key is usable only after the user
     * authenticates.
     */
    void authenticate(int mode, BiometricCallback callback,
                      String customID) {

        this.biometricCallback = callback;

        AUTH_TYPE authType = getAuthentitcationTypeAvailable(context);
        Log.d("MY_APP_TAG", "Authenticate - Checking the auth type first");
        if(authType == AUTH_TYPE.NONE) {
            Log.d("MY_APP_TAG", "No protection enabled so returning an error");
            callback.onAuthenticationNotAvailable();
        }else if(authType == AUTH_TYPE.SYSTEM_PIN || biometricPrompt == null) {
            Log.d("MY_APP_TAG", "Only system pin is set so authenticating using the lock pin");
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
            context.startActivityForResult(intent, REQUEST_CODE_PIN_VERIFICATION_RESPONSE_WITH_FIDO);
        }else if(authType == AUTH_TYPE.BIOMETRICS) {
            Log.d("MY_APP_TAG", "Biometrics is available and enabled ");
            Utils.log("In authenticate with mode as " + mode + "," + customID, TAG);

            // With customID "user1" the alias becomes "iCryptoAuthuser1", so each ID has its own
            // key and its own preferences file.
            KEY_NAME = KEY_NAME_STATIC + customID;
            setup(mode);


            try {
                Log.d(TAG, "Getting cipher");
                this.biometricCallback = callback;
                Cipher cipher = getCipher();
                Log.d(TAG, "Cipher got is " + cipher );
                SecretKey secretKey = getSecretKey();
                Log.d(TAG, "Got the secret key as " + secretKey );
                // A null cipher or key means setup or the keystore lookup failed, for example a
                // decrypt request for an ID whose key was never generated.
                if (cipher == null || secretKey == null) {
                    callback.onStoreException();
                    return;
                }
                if (mode == Cipher.ENCRYPT_MODE) {
                    Log.d(TAG, "In mode encrypt");


                    cipher.init(mode, secretKey);
                    Log.d(TAG, "In mode encrypt - cipher init done. Context is " + context );
                    // In encrypt mode the provider chooses the IV. It is stored as Base64 under
                    // "aes_iv" in the preferences named after customID so a later decrypt can
                    // rebuild the same cipher.
                    byte[] iv = cipher.getIV();
                    Log.d(TAG, "In mode encrypt mcipher is " + iv );
                    iCryptoBiometricManager.setStringPreference(context,customID,"aes_iv", new String(Base64.encode(iv,Base64.NO_WRAP)));
                    Log.d(TAG, "In mode encrypt set string pref done " );

                } else {
                    Log.d(TAG, "In mode decrypt " + context );
                    // Decryption must use the IV saved by the last encrypt call for this customID;
                    // a new encrypt call overwrites it.
                    byte[] iv = Base64.decode(iCryptoBiometricManager.getStringPreference(context,customID,"aes_iv"), Base64.NO_WRAP);
                    Log.d(TAG, "In mode decrypt mcipher is " + iv );
                    IvParameterSpec ivspec = new IvParameterSpec(iv);
                    Log.d(TAG, "In mode decrypt ivspec is " + ivspec );
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);//IV
                    Log.d(TAG, "In mode decrypt - cipher init done. Context is " + context );
                }

                // Uses the prompt and promptInfo built in the constructor; the branch above
                // guarantees biometricPrompt is not null.
                biometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(
                        cipher));

            }catch (KeyPermanentlyInvalidatedException e) {
                // The key was invalidated by a change in enrolled biometrics. If policy allows,
                // the change is flagged and the call is retried in encrypt mode. That retry makes
                // a new key and IV, so data encrypted under the old key cannot be decrypted with
                // the new one.
                if(iCryptoCore.iCryptoPolicy != null && iCryptoCore.iCryptoPolicy.isBiometricChangeAllowed()) {
                    try {
                        iCryptoCore.setBooleanPreference(context, "customFidoAuthenticator", "biometricChangeDetected", true);
                        // This deletes and regenerates the key and writes a new IV, so the next
                        // init does not hit the invalidated key.
                        authenticate(Cipher.ENCRYPT_MODE, callback, customID);
                    }
                    catch(Exception e1) {
                        Utils.log("Exception thrown is " + e1, TAG);
                        callback.onStoreException();
                    }
                }else {
                    Utils.log("Exception thrown is " + e, TAG);
                    // When policy forbids recovery or is null, the caller is told the biometrics
                    // changed and the key is kept.
                    callback.onBiometricChanged();
                }
            }catch(Exception e) {
                Utils.log("Exception thrown is " + e, TAG);
                callback.onStoreException();
            }
        }
    }

    /**
     * Writes one string into the preferences file named customID. apply makes the value visible to
     * readers at once and writes it to disk asynchronously.
     */
    public static void setStringPreference(Context context, String customID, String field, String value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(customID, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(field, value);
        editor.apply();
    }

    /**
     * Returns null when the field was never written for this customID.
     */
    public static String getStringPreference(Context context, String customID, String field) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(customID, Context.MODE_PRIVATE);
        return settings.getString(field, null);

    }

    /**
     * Generate a new symmetric AES key in the Android keystore from the given spec.
     */
    private void generateSecretKey(KeyGenParameterSpec keyGenParameterSpec) {
        // Generates inside the AndroidKeyStore provider, so the key is stored under the spec's
        // alias and not returned to the app.
        try {
            Log.d(TAG, "In generate secret key");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            Log.d(TAG, "In generate secret key 111");
            keyGenerator.init(keyGenParameterSpec);
            Log.d(TAG, "In generate secret key 222");
            keyGenerator.generateKey();
            Log.d(TAG, "In generate secret key 333");
        } catch (NoSuchProviderException
                | NoSuchAlgorithmException
                | InvalidAlgorithmParameterException e) {
            // ignored
        }catch(Exception e) {
            // Other failures report unavailability through biometricCallback, which authenticate
            // sets before calling setup.
            biometricCallback.onBiometricAuthenticationNotAvailable();
        }


    }

    private void deleteKey() {
        try {

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Before the keystore can be accessed, it must be loaded.
            keyStore.load(null);
            // Removes only the alias in KEY_NAME, so keys for other customIDs are kept.
            keyStore.deleteEntry(KEY_NAME);
        } catch (KeyStoreException | NoSuchAlgorithmException
                | CertificateException | IOException exc) {
            // Keys couldn't be deleted
            exc.printStackTrace();
        }
    }

    private SecretKey getSecretKey() {
        Log.d(TAG, "Getting secret key for key name " + KEY_NAME);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            Log.d(TAG, "Got the keystore as " + keyStore );
            // Before the keystore can be accessed, it must be loaded.
            keyStore.load(null);
            Log.d(TAG, "Loaded the keystore " );
            // A standard KeyStore returns null for an alias it does not hold, which authenticate
            // turns into onStoreException.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            return key;
        } catch (KeyStoreException | NoSuchAlgorithmException
                | CertificateException | UnrecoverableKeyException | IOException exc) {
            exc.printStackTrace();
            Log.d(TAG, "Exception in getting the secret key" );
        }
        return null;
    }

    private Cipher getCipher() {
        try {
            // Builds the transformation "AES/CBC/PKCS7Padding". It must match the block mode and
            // padding fixed in setup's key spec, or cipher.init rejects the key.
            return Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "Exception in getcipher " + e);
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            Log.d(TAG, "Exception in getcipher1 " + e);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Handles the lock-screen result for both request codes in the same way. RESULT_OK means
     * success, RESULT_CANCELED means cancellation, and any other code means failure. Results that
     * arrive before any authenticate call are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "On activity result");
        if(biometricCallback == null)
            return;
        if (resultCode == Activity.RESULT_OK) {
            biometricCallback.onAuthenticationSuccessful();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            biometricCallback.onAuthenticationCancelled();
        } else {
            biometricCallback.onAuthenticationFailed();
        }
    }

}
