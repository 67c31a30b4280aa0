/*
 * Supplies the device, storage and platform facts that the keys SDK asks for through DeviceConfig,
 * and persists its settings. Values go to one of two SharedPreferences stores: a plain private
 * store that is reopened on each call, and an encrypted store that is built once by getPreferences
 * and cached in the preferences field. The token, installation id and secure value use the
 * encrypted store; flags, device name, digest and numeric entries use the plain one. The
 * constructor captures a start reading, runs the legacy migration while the static initialized
 * flag is false, then starts SDK initialization. Reflective calls unwrap InvocationTargetException
 * and rethrow the real cause unchecked through rethrow.
 */
package app.ble.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContextHelper implements DeviceConfig {
    private static final Logger LOG;
    /**
     * Every one of these constants is assigned exactly once in the static block, so their values
     * are fixed when the class loads.
     */
    public static final String TOKEN_PREF_KEY;
    public static final String DEVICE_NAME_KEY;
    public static final String LAST_UPDATE_KEY;
    public static final String MIGRATION_DONE_KEY;
    public static final String SDK_VERSION_KEY;
    public static final String KEY_PART_B;
    public static final String ENCRYPTED_PREFS_NAME;
    public static final String ENABLED_KEY;
    public static final String KEY_ALIAS;
    public static final String KEY_PART_A;
    public static final String MASTER_KEY_ALIAS;
    public static final String SECRET_KEY_NAME;
    public static final String STORED_SECRET_KEY;
    private static final String PREF_KEY_SUFFIX;

    /**
     * Shared by all instances; the constructor migrates legacy preferences only while this is
     * false.
     */
    private static boolean initialized = false;

    /**
     * Null until getPreferences first succeeds; a failed open leaves it null, so the next call
     * tries again.
     */
    private SharedPreferences preferences;

    private final Context appContext;
    /**
     * Baseline captured at construction; getReadingDelta subtracts it from a fresh reading.
     */
    private long startReading;


    static {
        // Each char argument is a key method result XORed with a constant and then cast to char,
        // which keeps only the low 16 bits, so only the low halves of the key and the constant
        // affect the string.
        KEY_PART_A = StringDecoder.decodeB("",
                (char) (CharKeyA.secondKey() ^ 0xc711b71d), (char) (CharKeyA.secondKey() ^ 0xc711b71e),
                (char) (CharKeyC.fourthKey() ^ 0x7419db74));
        KEY_PART_B = StringDecoder.decodeA("",
                (char) (CharKeyC.fourthKey() ^ 0x7419db94),
                (char) (CharKeyA.secondKey() ^ 0xc711b705));
        ENCRYPTED_PREFS_NAME = StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e011),
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0d1));
        KEY_ALIAS = StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db75), (char) (CharKeyC.fourthKey() ^ 0x7419db73));
        TOKEN_PREF_KEY = StringDecoder.decodeB("",
                (char) (CharKeyA.secondKey() ^ 0xc711b7f7), (char) (CharCodeTable.firstKey() ^ 0x9c93e080),
                (char) (CharKeyA.secondKey() ^ 0xc711b707));
        DEVICE_NAME_KEY = StringDecoder.decodeB("",
                (char) (CharKeyC.fourthKey() ^ 0x7419db90), (char) (CharCodeTable.firstKey() ^ 0x9c93e081),
                (char) (CharKeyA.secondKey() ^ 0xc711b706));
        MASTER_KEY_ALIAS = StringDecoder.decodeB("",
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0a1), (char) (CharKeyC.fourthKey() ^ 0x7419db03),
                (char) (0x7419db73 ^ CharKeyC.fourthKey()));
        ENABLED_KEY = StringDecoder.decodeB("",
                (char) (CharKeyA.secondKey() ^ 0xc711b76e), (char) (CharKeyB.thirdKey() ^ 0xe70f87ff),
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0dc));
        SDK_VERSION_KEY = StringDecoder.decodeA("",
                (char) (CharCodeTable.firstKey() ^ 0x9c93e02a), (char) (CharCodeTable.firstKey() ^ 0x9c93e0d8));
        SECRET_KEY_NAME = StringDecoder.decodeA("",
                (char) (CharKeyC.fourthKey() ^ 0x7419dbc3), (char) (CharKeyA.secondKey() ^ 0xc711b706));
        STORED_SECRET_KEY = StringDecoder.decodeB("",
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0ce), (char) (CharKeyB.thirdKey() ^ 0xe70f8709),
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0de));
        MIGRATION_DONE_KEY = StringDecoder.decodeA("",
                (char) (CharKeyC.fourthKey() ^ 0x7419db76), (char) (CharKeyB.thirdKey() ^ 0xe70f8728));
        LAST_UPDATE_KEY = StringDecoder.decodeA("",
                (char) (CharKeyB.thirdKey() ^ 0xe70f8723), (char) (CharKeyA.secondKey() ^ 0xc711b700));
        PREF_KEY_SUFFIX = StringDecoder.decodeA("",
                (char) (CharCodeTable.firstKey() ^ 0x9c93e019), (char) (CharKeyB.thirdKey() ^ 0xe70f872e));
        LOG = LoggerFactory.getLogger(ContextHelper.class);
    }

    /**
     * appContext is final, so every path through the try must either assign it or end by throwing;
     * the catch ends with throw rethrow(t) so the compiler sees the constructor cannot finish
     * normally.
     */
    public ContextHelper(Context context) {
        try {
            // Reads the start value through a reflectively resolved static method.
            Method method = Class.forName(StringDecoder.decodeA("",
                    (char) (CharKeyC.fourthKey() ^ 0x7419db8e),
                    (char) (CharCodeTable.firstKey() ^ 0x9c93e0d0)))
                    .getMethod(StringDecoder.decodeA("",
                    (char) (CharCodeTable.firstKey() ^ 0x9c93e0b6),
                    (char) (CharCodeTable.firstKey() ^ 0x9c93e0dd)));
            Object result;
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                // Unwrapping the cause lets callers see the exception the target method threw
                // rather than the reflection wrapper.
                throw e.getCause();
            }
            // Unboxing a null result would throw NullPointerException, and a non-Long result would
            // throw ClassCastException; either one aborts construction.
            this.startReading = (Long) result;
            // Assigned before migration and SDK initialization because both read appContext.
            this.appContext = context;
            if (!initialized) {
                this.migrateLegacyPreferences();
            }

            // Runs on every construction; initializeSdkIfNeeded checks the SDK flag itself, so
            // repeated calls are harmless.
            this.initializeSdkIfNeeded();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Static, so code without an instance can open a private-mode store by this fixed name.
     */
    public static SharedPreferences openPreferences(Context context) {
        return context.getSharedPreferences(StringDecoder.decodeB("", (char) (CharKeyA.secondKey() ^ 0xc711b7bf), (char) (CharKeyB.thirdKey() ^ 0xe70f8789),
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0da)), Context.MODE_PRIVATE);
    }

    /**
     * The directory is a sibling of the app's files directory (a child of its parent), and the
     * file name is the given name plus a fixed suffix; nothing is done when the file does not
     * exist.
     */
    public static void deleteLegacyFile(Context context, String name, Logger logger) {
        String legacyDir = context.getFilesDir().getParent() + File.separator + StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db50), (char) (CharKeyA.secondKey() ^ 0xc711b707));
        File file = new File(legacyDir, name + StringDecoder.decodeB("", (char) (CharKeyA.secondKey() ^ 0xc711b744), (char) (CharKeyA.secondKey() ^ 0xc711b753), (char) (CharKeyC.fourthKey() ^ 0x7419db72)));
        if (file.exists() && !file.delete()) {
            file.getAbsolutePath();
        }

    }

    /**
     * Appends two fixed strings to the key, so getLongForKey and setLongForKey, which both call
     * this, address the same entry for the same key.
     */
    private String prefixedKey(String key) {
        return key + StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e08e), (char) (CharKeyB.thirdKey() ^ 0xe70f872a))
                + StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0db), (char) (CharKeyA.secondKey() ^ 0xc711b7ee),
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0d8));
    }

    /**
     * Android caches one SharedPreferences instance per file name within a process, so reopening
     * on each call is cheap and listeners added through one call stay attached to the shared
     * instance.
     */
    private SharedPreferences openDefaultPreferences() {
        return this.appContext.getSharedPreferences(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db50), (char) (CharKeyB.thirdKey() ^ 0xe70f872a)), Context.MODE_PRIVATE);
    }

    /**
     * Copies a boolean and a long out of legacy stores into the plain store, then clears a legacy
     * store and deletes a legacy file for each value that was copied.
     */
    private void migrateLegacyPreferences() {
        SharedPreferences legacyEnabled = this.appContext.getSharedPreferences(StringDecoder.decodeB("",
                (char) (CharKeyC.fourthKey() ^ 0x7419db59), (char) (CharCodeTable.firstKey() ^ 0x9c93e089),
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0df)), Context.MODE_PRIVATE);
        // Guarded by the presence of the key, so nothing is written to the plain store when the
        // legacy entry is absent.
        if (legacyEnabled.contains(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419dba7), (char) (CharKeyB.thirdKey() ^ 0xe70f8724)))) {
            SharedPreferences.Editor editor = this.openDefaultPreferences().edit();
            // Falls back to false if the boolean is missing from that store.
            boolean enabled = this.appContext.getSharedPreferences(StringDecoder.decodeB("", (char) (CharKeyA.secondKey() ^ 0xc711b7be), (char) (CharCodeTable.firstKey() ^ 0x9c93e017),
                    (char) (CharKeyB.thirdKey() ^ 0xe70f8728)), Context.MODE_PRIVATE)
                    .getBoolean(StringDecoder.decodeB("", (char) (CharKeyC.fourthKey() ^ 0x7419dbfb), (char) (CharKeyA.secondKey() ^ 0xc711b7cc),
                            (char) (CharCodeTable.firstKey() ^ 0x9c93e0db)), false);
            // commit writes synchronously, so the copied value is on disk before the legacy data
            // is cleared; an interruption between the two steps leaves the value in both places
            // rather than in neither.
            editor.putBoolean(StringDecoder.decodeA("", (char) (CharKeyA.secondKey() ^ 0xc711b70c), (char) (CharKeyB.thirdKey() ^ 0xe70f872b)), enabled).commit();
            // clear followed by commit empties the whole legacy file, not just the copied key.
            ContextHelper.this.appContext.getSharedPreferences(StringDecoder.decodeA("",
                    (char) (CharKeyB.thirdKey() ^ 0xe70f87ac), (char) (CharKeyC.fourthKey() ^ 0x7419db72)), Context.MODE_PRIVATE)
                    .edit().clear().commit();
            deleteLegacyFile(ContextHelper.this.appContext, StringDecoder.decodeA("", (char) (CharKeyB.thirdKey() ^ 0xe70f87d8), (char) (CharCodeTable.firstKey() ^ 0x9c93e0d9)),
                    LOG);
        }

        SharedPreferences tokenPrefs = this.appContext.getSharedPreferences(StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e07b), (char) (CharKeyC.fourthKey() ^ 0x7419db7d)), Context.MODE_PRIVATE);
        if (tokenPrefs.contains(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db5f), (char) (CharKeyB.thirdKey() ^ 0xe70f872d)))) {
            SharedPreferences.Editor migValue = openDefaultPreferences().edit();
            // -1 is the result when the long is absent, and -1 is then written to the plain store
            // as is.
            long token = ContextHelper.this.appContext.getSharedPreferences(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db63), (char) (0x9c93e0d9 ^ CharCodeTable.firstKey())), Context.MODE_PRIVATE).getLong(StringDecoder.decodeB("", (char) (CharKeyA.secondKey() ^ 0xc711b762), (char) (CharCodeTable.firstKey() ^ 0x9c93e0d3), (char) (CharKeyC.fourthKey() ^ 0x7419db76)), -1L);
            migValue.putLong(StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0ef), (char) (CharKeyA.secondKey() ^ 0xc711b703)), token).commit();
            ContextHelper.this.appContext.getSharedPreferences(StringDecoder.decodeB("", (char) (CharKeyB.thirdKey() ^ 0xe70f87b8), (char) (CharCodeTable.firstKey() ^ 0x9c93e04a),
                    (char) (CharKeyC.fourthKey() ^ 0x7419db73)), Context.MODE_PRIVATE)
                    .edit().clear().commit();
            deleteLegacyFile(ContextHelper.this.appContext, StringDecoder.decodeA("",
                    (char) (CharKeyC.fourthKey() ^ 0x7419db73), (char) (CharKeyB.thirdKey() ^ 0xe70f872a)), LOG);
        }

    }

    /**
     * The first call opens the encrypted store; later calls return the cached instance without
     * touching the key store.
     */
    public SharedPreferences getPreferences() {
        if (this.preferences == null) {
            try {
                this.preferences = this.openEncryptedPreferences();
            } catch (GeneralSecurityException | IOException e) {
                // The event sink is told about the key-store failure before the exception is
                // thrown; when there is no sink, only the exception reports it.
                EventSink events = this.getMobileKeysImpl();
                String msg = StringDecoder.decodeA("",
                        (char) (CharKeyC.fourthKey() ^ 0x7419db8b), (char) (CharCodeTable.firstKey() ^ 0x9c93e0db)) +
                        e;
                if (events != null) {
                    events.onError(new ErrorEvent(e, ErrorEvent.Reason.KEY_STORE_FAILURE));
                }

                // The token, installation id and secure value stay out of the plain preferences: the caller gets the failure.
                throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
            }
        }

        return this.preferences;
    }

    @Override
    public void initializeSdkIfNeeded() {
        // Initialization starts only if it has not already run and the device supports NFC;
        // without NFC the flag stays false and isInitialized reports false.
        if (!SdkFeatureFlags.initialized && NfcSupportHelper.supportsNfc(this.appContext)) {
            SdkFeatureFlags.initialize();
        }

    }

    @Override
    public String generateInstallationId() {
        // A random version-4 UUID in its 36-character text form, committed to the encrypted store
        // before it is returned; if the store cannot be opened, getPreferences throws and no id is
        // returned.
        String id = UUID.randomUUID().toString();
        this.getPreferences().edit().putString(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0b5), (char) (CharKeyB.thirdKey() ^ 0xe70f879c), (char) (CharKeyB.thirdKey() ^ 0xe70f872f)), id).commit();
        return id;
    }

    @Override
    public void storeInstallationId(String id) {
        this.getPreferences().edit().putString(StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e060), (char) (CharKeyB.thirdKey() ^ 0xe70f8728)), id).commit();
    }

    @Override
    public String getInstallationId() {
        // Returns null when no id has been stored.
        return this.getPreferences().getString(StringDecoder.decodeA("", (char) (CharKeyB.thirdKey() ^ 0xe70f871e), (char) (CharKeyA.secondKey() ^ 0xc711b706)), null);
    }

    /**
     * SharedPreferences holds listeners weakly, so callers must keep a strong reference to the
     * listener instance they registered and pass that same instance here.
     */
    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.openDefaultPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public String getOsVersion() {
        // A fixed prefix followed by the platform release string.
        return StringDecoder.decodeB("", (char) (CharKeyC.fourthKey() ^ 0x7419db65), (char) (CharKeyA.secondKey() ^ 0xc711b7a0),
                (char) (CharKeyC.fourthKey() ^ 0x7419db74)) +
                Build.VERSION.RELEASE;
    }

    @Override
    public boolean isBleSupported() {
        return BleSupportHelper.supportsBle(this.appContext);
    }

    @Override
    public long getLastUpdateTime() {
        // Returns -1 when no time has been stored.
        return this.openDefaultPreferences().getLong(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e04c), (char) (CharCodeTable.firstKey() ^ 0x9c93e0b3), (char) (CharKeyB.thirdKey() ^ 0xe70f872f)), -1L);
    }

    @Override
    public String getStoredToken() {
        // Returns null when no token is stored, and throws ApiException when the encrypted store
        // cannot be opened.
        return this.getPreferences().getString(StringDecoder.decodeA("", (char) (CharKeyB.thirdKey() ^ 0xe70f87f8), (char) (CharCodeTable.firstKey() ^ 0x9c93e0de)), null);
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getStoredDeviceName() {
        // Read from the plain store; null when absent.
        return this.openDefaultPreferences().getString(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db39), (char) (CharKeyA.secondKey() ^ 0xc711b703)), null);
    }

    @Override
    public String getSecureValue() {
        // Read from the encrypted store; null when absent.
        return this.getPreferences().getString(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e00d), (char) (CharKeyA.secondKey() ^ 0xc711b7f6),
                (char) (CharKeyC.fourthKey() ^ 0x7419db72)), null);
    }

    /**
     * The cast assumes the API returns MobileKeysImpl; any other implementation throws
     * ClassCastException. getPreferences treats a null result as having no sink.
     */
    public EventSink getMobileKeysImpl() {
        return ((MobileKeysImpl) MobileKeysApi.getInstance().getMobileKeys()).getResult();
    }

    @Override
    public long getLongForKey(String key) {
        // Returns -1 when no value is stored under the suffixed key.
        return this.openDefaultPreferences().getLong(this.prefixedKey(key), -1L);
    }

    @Override
    public String getDefaultKeyName() {
        // Built on each call from fixed chars, so every call returns an equal string.
        return StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e04c), (char) (CharKeyB.thirdKey() ^ 0xe70f872d));
    }

    @Override
    public String getAlternateKeyName() {
        return StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db92), (char) (CharKeyC.fourthKey() ^ 0x7419db7c));
    }

    /**
     * The first string is used as the master key alias and the second as the preferences file
     * name, following createEncryptedPreferences' parameter order. Each call builds new objects,
     * which is why getPreferences caches the result.
     */
    public SharedPreferences openEncryptedPreferences() throws GeneralSecurityException, IOException {
        return createEncryptedPreferences(this.appContext, StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0cf), (char) (CharCodeTable.firstKey() ^ 0x9c93e0d1)),
                StringDecoder.decodeA("", (char) (CharKeyB.thirdKey() ^ 0xe70f87cf), (char) (CharKeyB.thirdKey() ^ 0xe70f8729)));
    }

    public static SharedPreferences createEncryptedPreferences(Context context, String masterKeyAlias, String prefsName) throws GeneralSecurityException, IOException {
        // The master key is held in the Android Keystore under the given alias with the
        // AES-256-GCM scheme.
        MasterKey mk = (new MasterKey.Builder(context, masterKeyAlias)).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
        // Preference names are encrypted deterministically with AES-SIV so lookups by name still
        // work, while values use AES-GCM.
        return EncryptedSharedPreferences.create(context, prefsName, mk, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    /**
     * A null value removes the entry and anything else stores it; whichever editor is chosen, it
     * is committed synchronously.
     */
    @Override
    public void setStoredToken(String value) {
        (value == null ?
                this.getPreferences().edit().remove(StringDecoder.decodeA("", (char) (CharKeyB.thirdKey() ^ 0xe70f879b), (char) (CharCodeTable.firstKey() ^ 0x9c93e0db))) :
                this.getPreferences().edit().putString(StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0b3), (char) (CharKeyC.fourthKey() ^ 0x7419db70)), value))
                .commit();
    }

    @Override
    public boolean getEnabledFlag() {
        // Defaults to false when the flag has never been stored.
        return this.openDefaultPreferences().getBoolean(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db73), (char) (CharCodeTable.firstKey() ^ 0x9c93e0d1)), false);
    }

    @Override
    public void storeBooleanFlag(boolean value) {
        this.openDefaultPreferences().edit().putBoolean(StringDecoder.decodeA("", (char) (CharKeyA.secondKey() ^ 0xc711b76e), (char) (CharKeyB.thirdKey() ^ 0xe70f8724)), value).commit();
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.openDefaultPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void storeKeyValue(String value) {
        // Uses the same char arguments as getLastDigest, so a value saved through saveDigest is
        // the one getLastDigest returns.
        this.openDefaultPreferences().edit().putString(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0f6), (char) (CharKeyA.secondKey() ^ 0xc711b7c1),
                (char) (CharKeyA.secondKey() ^ 0xc711b706)), value).commit();
    }

    @Override
    public String getLastDigest() {
        return this.openDefaultPreferences().getString(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0f6), (char) (CharKeyA.secondKey() ^ 0xc711b7c1),
                (char) (CharKeyA.secondKey() ^ 0xc711b706)), null);
    }

    @Override
    public void saveDigest(String digest) {
        // Delegates, so the digest and the key value share a single plain-store entry.
        this.storeKeyValue(digest);
    }

    @Override
    public String getPackageVersionName() {
        try {
            // Resolves an instance method by name and invokes it on appContext; the result is cast
            // to PackageManager.
            Method method = Class.forName(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e06e), (char) (CharCodeTable.firstKey() ^ 0x9c93e0e8),
                    (char) (CharKeyA.secondKey() ^ 0xc711b702)))
                    .getMethod(StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e06f), (char) (CharCodeTable.firstKey() ^ 0x9c93e0dc)));
            Object result;
            try {
                result = method.invoke(this.appContext, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            PackageManager manager = (PackageManager) result;
            // Flags 0 request only the basic package info, which includes versionName.
            return manager.getPackageInfo(StringDecoder.decodeB("", (char) (CharKeyB.thirdKey() ^ 0xe70f879b), (char) (CharKeyC.fourthKey() ^ 0x7419dbe8),
                    (char) (CharCodeTable.firstKey() ^ 0x9c93e0dd)), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return StringDecoder.decodeB("", (char) (CharKeyC.fourthKey() ^ 0x7419db0f), (char) (CharKeyB.thirdKey() ^ 0xe70f87fc),
                    (char) (CharCodeTable.firstKey() ^ 0x9c93e0d9));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String getSimOperatorName() {
        // The service is looked up by a name string; a null manager or an empty operator name
        // yields a fixed fallback string.
        TelephonyManager tm = (TelephonyManager) this.appContext.getSystemService(StringDecoder.decodeB("", (char) (CharKeyA.secondKey() ^ 0xc711b7ef), (char) (CharKeyC.fourthKey() ^ 0x7419db9a),
                (char) (CharCodeTable.firstKey() ^ 0x9c93e0de)));
        return tm != null && !tm.getSimOperatorName().isEmpty() ?
                tm.getSimOperatorName() :
                StringDecoder.decodeB("", (char) (CharKeyC.fourthKey() ^ 0x7419dba4), (char) (CharKeyC.fourthKey() ^ 0x7419db08), (char) (CharKeyB.thirdKey() ^ 0xe70f8728));
    }

    @Override
    public void setLongForKey(String key, long value) {
        // Pairs with getLongForKey through prefixedKey, so the same key reads back this value.
        this.openDefaultPreferences().edit().putLong(this.prefixedKey(key), value).commit();
    }

    @Override
    public long getReadingDelta() {
        try {
            // The result is the current reading minus startReading; for example, 1000 at
            // construction and 1750 now gives 750.
            Method method = Class.forName(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db37), (char) (CharCodeTable.firstKey() ^ 0x9c93e0dc)))
                    .getMethod(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db4e), (char) (CharCodeTable.firstKey() ^ 0x9c93e0da)));
            Object result;
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (Long) result - this.startReading;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean isNfcEnabled() {
        // Returns false when the NFC service or its default adapter is missing, or when the
        // adapter is switched off.
        NfcManager nfcManager = (NfcManager) this.appContext.getSystemService(StringDecoder.decodeB("", (char) (CharKeyB.thirdKey() ^ 0xe70f8725), (char) (CharCodeTable.firstKey() ^ 0x9c93e09b),
                (char) (CharKeyA.secondKey() ^ 0xc711b700)));
        boolean enabled = false;
        if (nfcManager != null) {
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            if (nfcAdapter != null && nfcAdapter.isEnabled()) {
                enabled = true;
            }
        }

        return enabled;
    }

    @Override
    public boolean isInitialized() {
        // Reads the shared SDK flag that initializeSdkIfNeeded checks before it starts
        // initialization.
        return SdkFeatureFlags.initialized;
    }

    @Override
    public boolean isHceServiceEnabled() {
        // Reports whether the HCE service component is currently enabled in the app's manifest
        // state.
        return AndroidComponentUtil.isComponentEnabled(this.appContext, HceService.class);
    }

    @Override
    public boolean hasRequiredFeature() {
        try {
            Context context = this.appContext;
            // The PackageManager is obtained reflectively from appContext, and then a fixed
            // feature name is checked with hasSystemFeature.
            Method method = Class.forName(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e07c), (char) (CharKeyA.secondKey() ^ 0xc711b782),
                    (char) (CharKeyA.secondKey() ^ 0xc711b700)))
                    .getMethod(StringDecoder.decodeA("", (char) (CharKeyB.thirdKey() ^ 0xe70f87ce), (char) (CharCodeTable.firstKey() ^ 0x9c93e0d9)));
            Object result;
            try {
                result = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return ((PackageManager) result).hasSystemFeature(StringDecoder.decodeA("", (char) (CharKeyC.fourthKey() ^ 0x7419db3d), (char) (CharKeyB.thirdKey() ^ 0xe70f8725)));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased at runtime,
        // so checked throwables pass through undeclared; the RuntimeException return type lets
        // callers write throw rethrow(t) so the compiler sees that path end.
        throw (T) thrown;
    }

}
