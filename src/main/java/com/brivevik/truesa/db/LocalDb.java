/*
 * Keeps two stores behind static methods: a private SharedPreferences file, read and written
 * through the small getX/putX helpers, and the default Realm, reached through write for changes
 * and findAll/findFirst for queries. init must run once before any other call, since it sets the
 * shared prefs field and the Realm default configuration that the other methods rely on. Stored
 * site access requests are pruned by a three-step sync. markFirstAllAsNotToBeDeleted clears the
 * keep flag on all of them. updateWorkOrderRecords and markFirstAllAsNotToBeDeletedByCategory set
 * it on those each list still holds. deleteDeletedWorkOrders removes the rest.
 */
package com.brivevik.truesa.db;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.enums.SiteConditionReportingState;
import com.brivevik.truesa.lockproviders.beatlock.BeatLockDevice;
import com.brivevik.truesa.lockproviders.beatlock.BeatLockDeviceTokensData;
import com.brivevik.truesa.lockproviders.bluelock.BlueLockToken;
import com.brivevik.truesa.lockproviders.bluelock.BlueLockTokensData;
import com.brivevik.truesa.lockproviders.grablock.GrabLockToken;
import com.brivevik.truesa.lockproviders.grablock.GrabLockTokensData;
import com.brivevik.truesa.lockproviders.prism.PrismLockToken;
import com.brivevik.truesa.lockproviders.prism.PrismLockTokenData;
import com.brivevik.truesa.lockproviders.taulock.TauLockToken;
import com.brivevik.truesa.lockproviders.taulock.TauLockTokensData;
import com.brivevik.truesa.model.BrivevikUser;
import com.brivevik.truesa.model.LockType;
import com.brivevik.truesa.model.PhysicalLock;
import com.brivevik.truesa.model.Team;
import com.brivevik.truesa.model.TeamRealmData;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.model.WorkOrderOptions;
import com.brivevik.truesa.utils.Utility;
import com.google.gson.Gson;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmModel;

/**
 * The app's local store: settings and small values in SharedPreferences, site access requests,
 * lock tokens, the user profile and the team in Realm.
 */
public class LocalDb {

    /**
     * Name of the private preferences file; every key used below lives in it, so clearSharedPrefs
     * wipes them all at once.
     */
    private static final String PREFS_NAME = "brivevik_prefs";
    /**
     * Realm compares this with the version recorded in its file and runs the migration set in init
     * when the file is older; changing a Realm model class without raising this number and adding
     * a matching migration step makes opening the Realm fail.
     */
    public static final long SCHEMA_VERSION = 8;
    /**
     * Null until init or initiateSharedPreferences runs; every preferences accessor dereferences
     * it, so calling one earlier throws NullPointerException.
     */
    private static SharedPreferences prefs;
    /**
     * One shared instance converts between Team and TeamRealmData by writing one to JSON and
     * reading it back as the other.
     */
    private static final Gson gson = new Gson();

    public static void init(Application application) {
        // Preferences are set up before Realm, so they are ready even if the Realm setup that
        // follows throws.
        initiateSharedPreferences(application);
        // Realm.init must come before the default configuration is set or any instance is opened.
        Realm.init(application);
        // The two allow flags stop Realm from refusing the synchronous write and findAll helpers
        // when a caller is on the main thread.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(new RealmMigrations())
                .allowWritesOnUiThread(true)
                .allowQueriesOnUiThread(true)
                .build());
    }

    public static void initiateSharedPreferences(Context context) {
        // Only the first call binds the file; later calls, including the one inside init, keep the
        // existing instance.
        if (prefs == null) {
            // The application context is used, so the preferences object does not hold on to an
            // activity passed in.
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static Realm getRealm() {
        // Each call opens an instance that its caller must close; write and findAll do so in
        // finally blocks.
        return Realm.getDefaultInstance();
    }

    /**
     * Lets callers pass a lambda that receives the open Realm; write adapts it to Realm's
     * transaction callback.
     */
    private interface Write {
        void run(Realm realm);
    }

    private static void write(Write write) {
        Realm realm = getRealm();
        try {
            // executeTransaction commits when run returns; when run throws, it cancels the
            // transaction and rethrows, so a failed update leaves no partial change.
            realm.executeTransaction(write::run);
        } finally {
            // Closed even when the transaction throws, so a failing write leaves no instance open.
            realm.close();
        }
    }

    private static <E extends RealmModel> List<E> findAll(Class<E> clazz, String field, String value) {
        Realm realm = getRealm();
        try {
            // A null field means no condition and returns every object of the class; otherwise the
            // string field must match exactly, case included.
            return field == null ? realm.where(clazz).findAll() : realm.where(clazz).equalTo(field, value).findAll();
        } finally {
            realm.close();
        }
    }

    private static <E extends RealmModel> E findFirst(Class<E> clazz, String field, String value) {
        List<E> all = findAll(clazz, field, value);
        // Null when nothing matches; with several matches, the first in query order is returned.
        return all.isEmpty() ? null : all.get(0);
    }

    public static void clearRealm() {
        // Removes every object of every Realm class in one transaction; preferences stay, see
        // clearSharedPrefs.
        write(Realm::deleteAll);
    }

    public static void clearSharedPrefs() {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the cleared state.
        prefs.edit().clear().apply();
    }

    /** True while no site access request is stored. */
    public static boolean isEmpty() {
        // Counts requests of any category, history included.
        return findAll(WorkOrderData.class, null, null).isEmpty();
    }

    // ---- preferences helpers

    private static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private static void putString(String key, String value) {
        // Each put opens its own editor and applies it, so two puts in a row are two separate
        // writes; setCliqKeyDetactivateRequired groups its two values in one editor instead.
        prefs.edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private static long getLong(String key) {
        // An unset key reads as 0, so a timestamp that was never saved looks like the epoch.
        return prefs.getLong(key, 0L);
    }

    private static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Any key can be passed here; it shares the file with the fixed keys below, so reusing one of
     * those names overwrites that value.
     */
    public static boolean getSharedPreferencesBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static void saveSharedPreferencesBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    // ---- enrollment and user

    /** 0 = not enrolled, 1 = signed in, 2 = enrolled (Utility.ENR_STATE_*). */
    public static int getState() {
        return getInt("state", 0);
    }

    public static void saveState(int state) {
        // populateBrivevikUserObject copies the value current at that moment into the stored user;
        // a later change here does not reach that record.
        putInt("state", state);
    }

    public static void saveDynamicLink(String link) {
        putString("dynamic_link", link);
    }

    /** The user's iCrypto id: the icryptoUid of the activation link saved at enrollment. */
    public static String getUid() {
        String link = getString("dynamic_link", "");
        // Nothing is parsed when no link is stored; otherwise the icryptoUid query parameter is
        // read, e.g. a saved link whose query holds icryptoUid=u42 gives "u42".
        String uid = link.isEmpty() ? null : Uri.parse(link).getQueryParameter("icryptoUid");
        // A link without that parameter also ends as "", so callers never get null.
        return uid == null ? "" : uid;
    }

    public static boolean getUserAuthorised() {
        return getBoolean("user_authorised", false);
    }

    public static void setUserAuthorised() {
        // Takes no argument and always stores true.
        putBoolean("user_authorised", true);
    }

    public static void setUserRegisteredOnce(boolean value) {
        putBoolean("user_registered_once", value);
    }

    public static String saveUserDetails(String fullName) {
        putString("user_details", fullName);
        // Returns its argument, so the caller can store and use the name in one expression.
        return fullName;
    }

    /** The user's full name, "" until the profile is known. */
    public static String getUserDetails() {
        return getString("user_details", "");
    }

    public static void updateUserDetails(BrivevikUser user) {
        write(realm -> {
            // Deleting every stored user first leaves at most one, which getUserDetailsObj relies
            // on when it takes the first.
            realm.delete(BrivevikUser.class);
            // copyToRealm inserts a new object; the table was just emptied, so nothing stored can
            // clash with it.
            realm.copyToRealm(user);
        });
    }

    public static BrivevikUser getUserDetailsObj() {
        return findFirst(BrivevikUser.class, null, null);
    }

    /** Stores the profile-info reply as the user and returns the user's full name. */
    public static String populateBrivevikUserObject(JSONObject profile) {
        BrivevikUser user = new BrivevikUser();
        // A missing key gives "" for each of these fields.
        user.setName(profile.optString("name", ""));
        user.setTelephoneNumber(profile.optString("telephoneNumber", ""));
        // A reply without icryptoUid falls back to the id from the saved activation link.
        user.setIcryptoUserId(profile.optString("icryptoUid", getUid()));
        user.setGivenName(profile.optString("givenName", ""));
        user.setFamilyName(profile.optString("familyName", ""));
        user.setUpn(profile.optString("upn", ""));
        user.setDateJoined(profile.optString("dateJoined", ""));
        user.setRoles(profile.optString("roles", ""));
        user.setSelfieImg(profile.optString("selfieImg", ""));
        user.setIdImage(profile.optString("idImage", ""));
        user.setState(getState());
        updateUserDetails(user);
        String fullName = user.getName();
        // The full name is name when present, else given and family name joined and trimmed; e.g.
        // given "Ana" with no family name gives "Ana", and neither gives "".
        if (fullName.isEmpty()) {
            fullName = (user.getGivenName() + " " + user.getFamilyName()).trim();
        }
        return fullName;
    }

    public static void setUserProfileDownloaded(boolean value) {
        putBoolean("user_profile_downloaded", value);
    }

    public static boolean getUserProfileDownloaded() {
        return getBoolean("user_profile_downloaded", false);
    }

    public static String getUserIDImage() {
        return getString("user_id_image", "");
    }

    public static void saveUserIDImage(String image) {
        putString("user_id_image", image);
    }

    // ---- tokens

    public static void saveAccessTokens(JSONObject tokens) {
        // Stored as JSON text; getAccessTokens parses it back.
        putString("access_tokens", tokens.toString());
    }

    /**
     * Hands back the stored tokens unless a refresh is asked for or none are stored; then downloads
     * new ones (Utility.downloadTokens saves them).
     */
    public static void getAccessTokens(AppCompatActivity activity, boolean isRefresh, iCryptoCallback callback) {
        String stored = getString("access_tokens", "");
        // A refresh always downloads, even when tokens are stored.
        if (!isRefresh && !stored.isEmpty()) {
            // Stored text that no longer parses as JSON is treated like no tokens and leads to a
            // download.
            try {
                callback.onSuccess(new JSONObject(stored));
                return;
            } catch (JSONException e) {
                // fall through to a download
            }
        }
        Utility.downloadTokens(activity, callback);
    }

    // ---- policy and configuration

    public static boolean getSharedRootedDeviceAllowed() {
        return getBoolean("rooted_device_allowed", false);
    }

    public static void setSharedRootedDeviceAllowed(boolean value) {
        putBoolean("rooted_device_allowed", value);
    }

    public static boolean getSharedBiometricChangeAllowed() {
        return getBoolean("biometric_change_allowed", false);
    }

    public static void setSharedBiometricChangeAllowed(boolean value) {
        putBoolean("biometric_change_allowed", value);
    }

    public static boolean getSharedAllowOnlyBiometricRegistration() {
        return getBoolean("allow_only_biometric_registration", false);
    }

    public static void setSharedAllowOnlyBiometricRegistration(boolean value) {
        putBoolean("allow_only_biometric_registration", value);
    }

    public static String getSharedFidoSdkClientId() {
        return getString("fido_sdk_client_id", "");
    }

    public static void setSharedFidoSdkClientId(String value) {
        putString("fido_sdk_client_id", value);
    }

    public static String getSharedFidoSdkClientSecret() {
        return getString("fido_sdk_client_secret", "");
    }

    public static void setSharedFidoSdkClientSecret(String value) {
        putString("fido_sdk_client_secret", value);
    }

    public static String getSharedAppConfig() {
        return getString("app_config", "");
    }

    public static void setSharedAppConfig(String json) {
        putString("app_config", json);
    }

    public static long getSharedConfigTimeStamp() {
        return getLong("config_time_stamp");
    }

    public static void setSharedConfigTimeStamp(long value) {
        putLong("config_time_stamp", value);
    }

    public static boolean getAppUpdateDone1() {
        return getBoolean("app_update_done_1", false);
    }

    public static void setAppUpdateDone1(boolean value) {
        putBoolean("app_update_done_1", value);
    }

    public static void setCrowdSourcingEnabled(boolean value) {
        putBoolean("crowd_sourcing_enabled", value);
    }

    public static void setUserEligibleForCrowdSourcing(boolean value) {
        putBoolean("user_eligible_for_crowd_sourcing", value);
    }

    // ---- site access requests

    /**
     * Stores the fetched requests, replacing stored ones with the same id and keeping their local
     * flags, and marks each as kept for deleteDeletedWorkOrders. Assigned ones are filed as
     * "assigned", the others by their status unless a category was set already.
     */
    public static void updateWorkOrderRecords(List<WorkOrderData> records, boolean isAssigned) {
        // All records go in one transaction, so a failure part-way stores none of the list.
        write(realm -> {
            for (WorkOrderData record : records) {
                String id = record.getSiteAccessId();
                // The assigned list overrides any category the record already carries.
                if (isAssigned) {
                    record.setWo_category(WorkOrderOptions.WO_STATE_ASSIGNED);
                } else if (record.getWo_category() == null && record.getSynopsisFields() != null
                        && record.getSynopsisFields().getStatus() != null) {
                    // Other lists keep a category already set; with neither a category nor a
                    // status, the category stays null and getWoByCategory finds the record under
                    // no category.
                    record.setWo_category(WorkOrderOptions.getWOStateFromStatus(record.getSynopsisFields().getStatus()));
                }
                // Every stored copy with the same id is replaced, whatever its category, so a
                // request moving from one list to another ends with one copy filed under its new
                // category.
                for (WorkOrderData old : realm.where(WorkOrderData.class).equalTo("siteAccessRequestId", id).findAll()) {
                    // The identity check skips the record itself when it is already the stored
                    // object.
                    if (old != record) {
                        // These four flags exist only on the device, so they are carried over from
                        // the old copy before it is deleted; with several old copies, the last one
                        // read wins.
                        record.setIsKeyUpdationDone(old.getIsKeyUpdationDone());
                        record.setIsCliqEnableFailedMessageShow(old.getIsCliqEnableFailedMessageShow());
                        record.setTeamCheckInShown(old.isTeamCheckInShown());
                        record.setReportIssueShown(old.isReportIssueShown());
                        old.deleteFromRealm();
                    }
                }
                // Setting the keep flag here is what saves the record from deleteDeletedWorkOrders
                // at the end of the sync.
                record.setIsNotDeleted(true);
                // Inserts the record, or overwrites a stored object with the same primary key.
                realm.copyToRealmOrUpdate(record);
            }
        });
    }

    private static List<WorkOrder> getWoByCategory(String category) {
        List<WorkOrder> out = new ArrayList<>();
        // Each stored record of the category is wrapped in a new WorkOrder, in Realm query order;
        // a record with a null category is never returned.
        for (WorkOrderData data : findAll(WorkOrderData.class, "wo_category", category)) {
            WorkOrder workOrder = new WorkOrder();
            workOrder.setWorkOrderData(data);
            out.add(workOrder);
        }
        return out;
    }

    public static List<WorkOrder> getAssignedWoFromLocalDb() {
        return getWoByCategory(WorkOrderOptions.WO_STATE_ASSIGNED);
    }

    public static List<WorkOrder> getAcceptedWoFromLocalDb() {
        return getWoByCategory(WorkOrderOptions.WO_STATE_APPROVED);
    }

    public static List<WorkOrder> getHistoryWoFromLocalDb() {
        return getWoByCategory(WorkOrderOptions.WO_STATE_HISTORY);
    }

    /** The stored request with this id, preferring the one filed under the given state; null if none. */
    public static WorkOrder getWorkOrderData(String siteAccessId, String state) {
        WorkOrderData found = null;
        for (WorkOrderData data : findAll(WorkOrderData.class, "siteAccessRequestId", siteAccessId)) {
            // The first match is taken, then replaced by any later match filed under state. For
            // example, copies filed under A then B, asked for with state B, give the B copy, while
            // a null or unmatched state keeps the first. With several copies under state, the last
            // one wins.
            if (found == null || (state != null && state.equals(data.getWo_category()))) {
                found = data;
            }
        }
        if (found == null) {
            return null;
        }
        WorkOrder workOrder = new WorkOrder();
        workOrder.setWorkOrderData(found);
        return workOrder;
    }

    /** Starts a sync: every stored request is to be deleted unless the sync keeps it. */
    public static void markFirstAllAsNotToBeDeleted() {
        // Must run before the lists are stored; otherwise deleteDeletedWorkOrders would go by the
        // keep flags left from the previous sync.
        write(realm -> {
            for (WorkOrderData data : realm.where(WorkOrderData.class).findAll()) {
                data.setIsNotDeleted(false);
            }
        });
    }

    /** Keeps every stored request of a category, for a list whose fetch failed or did not change. */
    public static void markFirstAllAsNotToBeDeletedByCategory(String category) {
        write(realm -> {
            // A list that is not refetched never reaches updateWorkOrderRecords, which is where
            // the keep flag is otherwise set, so without this call its records would be deleted.
            for (WorkOrderData data : realm.where(WorkOrderData.class).equalTo("wo_category", category).findAll()) {
                data.setIsNotDeleted(true);
            }
        });
    }

    /** Ends a sync: deletes the requests that no list kept. */
    public static void deleteDeletedWorkOrders() {
        // A request neither refetched nor in a kept category is deleted here, together with its
        // local-only flags.
        write(realm -> realm.where(WorkOrderData.class).equalTo("isNotDeleted", false).findAll().deleteAllFromRealm());
    }

    public static long getLastSARSync() {
        // Reads 0 until a sync time is saved.
        return getLong("last_sar_sync");
    }

    public static void setSARSync(long time) {
        putLong("last_sar_sync", time);
    }

    public static String getAssignedETAG() {
        // Each list keeps its own ETag; "" until one is saved.
        return getString("assigned_etag", "");
    }

    public static void setAssignedETAG(String etag) {
        putString("assigned_etag", etag);
    }

    public static void setApprovedETAG(String etag) {
        putString("approved_etag", etag);
    }

    public static String getHistoricalETAG() {
        return getString("historical_etag", "");
    }

    public static void setHistoricalETAG(String etag) {
        putString("historical_etag", etag);
    }

    public static int getSharedTotalAssignedPages() {
        // Page counters for each of the three lists read 0 until set.
        return getInt("total_assigned_pages", 0);
    }

    public static void setSharedTotalAssignedPages(int pages) {
        putInt("total_assigned_pages", pages);
    }

    public static int getSharedTotalApprovedPages() {
        return getInt("total_approved_pages", 0);
    }

    public static void setSharedTotalApprovedPages(int pages) {
        putInt("total_approved_pages", pages);
    }

    public static int getSharedTotalHistoricalPages() {
        return getInt("total_historical_pages", 0);
    }

    public static void setSharedTotalHistoricalPages(int pages) {
        putInt("total_historical_pages", pages);
    }

    public static int getSharedCurrentAssignedPage() {
        return getInt("current_assigned_page", 0);
    }

    public static void setSharedCurrentAssignedPage(int page) {
        putInt("current_assigned_page", page);
    }

    public static int getSharedCurrentApprovedPage() {
        return getInt("current_approved_page", 0);
    }

    public static void setSharedCurrentApprovedPage(int page) {
        putInt("current_approved_page", page);
    }

    public static int getSharedCurrentHistoricalPage() {
        return getInt("current_historical_page", 0);
    }

    public static void setSharedCurrentHistoricalPage(int page) {
        putInt("current_historical_page", page);
    }

    // ---- lock state of a request

    private static LockType lockType(WorkOrderData data, String lockType) {
        // Null when the request, its synopsis or its lock-type list is missing.
        if (data == null || data.getSynopsisFields() == null || data.getSynopsisFields().getLockTypes() == null) {
            return null;
        }
        for (LockType type : data.getSynopsisFields().getLockTypes()) {
            // Names compare ignoring case, and the first matching entry is returned; e.g. asking
            // for "abc" matches an entry named "ABC".
            if (type != null && type.getLock() != null && type.getLock().equalsIgnoreCase(lockType)) {
                return type;
            }
        }
        return null;
    }

    /** Sets the status (enabled, opened, completed) of one lock type of the request. */
    public static void updateLockStatus(WorkOrderData data, String lockType, String lockId, String status) {
        write(realm -> {
            // The change is made inside a transaction because Realm rejects setting fields of a
            // stored object outside one; it is saved only if data is such an object.
            LockType type = lockType(data, lockType);
            // An unknown lock type commits an empty transaction.
            if (type != null) {
                type.setStatus(status);
            }
        });
    }

    /** Sets the status of the physical lock with this id; an id no lock has sets every lock of the type. */
    public static void updateLockPhysicalStatus(WorkOrderData data, String lockType, String physicalStatus, String lockId) {
        write(realm -> {
            LockType type = lockType(data, lockType);
            if (type == null || type.getPhysicalLockStatus() == null) {
                return;
            }
            boolean matched = false;
            for (PhysicalLock lock : type.getPhysicalLockStatus()) {
                // Every lock with the id is updated, duplicates included; a null lockId matches
                // none.
                if (lockId != null && lockId.equals(lock.getLockId())) {
                    lock.setLockStatus(physicalStatus);
                    matched = true;
                }
            }
            // Example: locks L1 and L2 with lockId L3, or with a null lockId, both get the new
            // status.
            if (!matched) {
                for (PhysicalLock lock : type.getPhysicalLockStatus()) {
                    lock.setLockStatus(physicalStatus);
                }
            }
        });
    }

    public static void updateIsCliqEnableFailedMsgShown(WorkOrderData data, boolean shown) {
        // Runs in a transaction for the same reason as updateLockStatus.
        write(realm -> data.setIsCliqEnableFailedMessageShow(shown));
    }

    public static void updateIsKeyUpdationDone(WorkOrderData data, boolean done) {
        write(realm -> data.setIsKeyUpdationDone(done));
    }

    public static void markTheKeyUpdationFalse() {
        // Resets the flag on every stored request, whatever its category.
        write(realm -> {
            for (WorkOrderData data : realm.where(WorkOrderData.class).findAll()) {
                data.setIsKeyUpdationDone(false);
            }
        });
    }

    // ---- lock tokens, one record per request

    public static BeatLockDeviceTokensData getBeatLockTokensData(String siteAccessId) {
        // Null when no tokens are stored for the request.
        return findFirst(BeatLockDeviceTokensData.class, "siteAccessId", siteAccessId);
    }

    public static void updateBeatlockTokens(String siteAccessId, List<BeatLockDevice> tokens) {
        write(realm -> {
            // Deleting every record for the id before inserting keeps one token record per
            // request, which the getter's findFirst reads.
            realm.where(BeatLockDeviceTokensData.class).equalTo("siteAccessId", siteAccessId).findAll().deleteAllFromRealm();
            BeatLockDeviceTokensData data = new BeatLockDeviceTokensData();
            data.setSiteAccessId(siteAccessId);
            // A null token list is stored as an empty one through toRealmList.
            data.setTokens(toRealmList(tokens));
            realm.copyToRealm(data);
        });
    }

    public static BlueLockTokensData getBlueLockTokensData(String siteAccessId) {
        return findFirst(BlueLockTokensData.class, "siteAccessId", siteAccessId);
    }

    public static void updateBlueLockTokens(String siteAccessId, List<BlueLockToken> tokens) {
        write(realm -> {
            realm.where(BlueLockTokensData.class).equalTo("siteAccessId", siteAccessId).findAll().deleteAllFromRealm();
            BlueLockTokensData data = new BlueLockTokensData();
            data.setSiteAccessId(siteAccessId);
            data.setTokens(toRealmList(tokens));
            realm.copyToRealm(data);
        });
    }

    public static GrabLockTokensData getGrabLockTokensData(String siteAccessId) {
        return findFirst(GrabLockTokensData.class, "siteAccessId", siteAccessId);
    }

    public static void updateGrabLockTokens(String siteAccessId, List<GrabLockToken> tokens) {
        write(realm -> {
            realm.where(GrabLockTokensData.class).equalTo("siteAccessId", siteAccessId).findAll().deleteAllFromRealm();
            GrabLockTokensData data = new GrabLockTokensData();
            data.setSiteAccessId(siteAccessId);
            data.setTokens(toRealmList(tokens));
            realm.copyToRealm(data);
        });
    }

    /** Marks the open (or close) PIN of one GrabLock as used, so it is not offered again. */
    public static void markGrabLockUsedPin(String siteAccessId, String lockId, boolean open) {
        write(realm -> {
            // Only the first record for the request is searched; with no record, or no token list,
            // nothing changes.
            GrabLockTokensData data = realm.where(GrabLockTokensData.class).equalTo("siteAccessId", siteAccessId).findFirst();
            if (data == null || data.getTokens() == null) {
                return;
            }
            for (GrabLockToken token : data.getTokens()) {
                // Every token with this lockId is marked; open picks the open PIN, otherwise the
                // closed PIN.
                if (lockId != null && lockId.equals(token.getLockId())) {
                    if (open) {
                        token.setOpenPinUsed(true);
                    } else {
                        token.setClosedPinUsed(true);
                    }
                }
            }
        });
    }

    public static PrismLockTokenData getPrismLockTokensData(String siteAccessId) {
        return findFirst(PrismLockTokenData.class, "siteAccessId", siteAccessId);
    }

    public static void updatePrismTokens(String siteAccessId, List<PrismLockToken> tokens) {
        write(realm -> {
            realm.where(PrismLockTokenData.class).equalTo("siteAccessId", siteAccessId).findAll().deleteAllFromRealm();
            PrismLockTokenData data = new PrismLockTokenData();
            data.setSiteAccessId(siteAccessId);
            data.setTokens(toRealmList(tokens));
            realm.copyToRealm(data);
        });
    }

    public static TauLockTokensData getTauLockTokensData(String siteAccessId) {
        return findFirst(TauLockTokensData.class, "siteAccessId", siteAccessId);
    }

    public static void updateTauLockTokens(String siteAccessId, TauLockToken token) {
        write(realm -> {
            realm.where(TauLockTokensData.class).equalTo("siteAccessId", siteAccessId).findAll().deleteAllFromRealm();
            TauLockTokensData data = new TauLockTokensData();
            data.setSiteAccessId(siteAccessId);
            // TauLock keeps one token per request rather than a list.
            data.setToken(token);
            realm.copyToRealm(data);
        });
    }

    private static <T> RealmList<T> toRealmList(List<T> items) {
        // Builds an unmanaged list; copyToRealm later copies its elements into the Realm along
        // with the parent.
        RealmList<T> list = new RealmList<>();
        // Null gives an empty list, so a stored token record never holds a null list.
        if (items != null) {
            list.addAll(items);
        }
        return list;
    }

    // ---- GrabLock PIN resync

    public static boolean getGrabLockSyncPinRequired() {
        return getBoolean("grablock_sync_pin_required", false);
    }

    public static void saveGrabLockSyncPinRequired(boolean value) {
        putBoolean("grablock_sync_pin_required", value);
    }

    public static int getGrabLockSyncPIN() {
        // Reads 0 until a PIN is saved.
        return getInt("grablock_sync_pin", 0);
    }

    public static void saveGrabLockSyncPIN(int pin) {
        putInt("grablock_sync_pin", pin);
    }

    public static String getGrabLockSyncLockId() {
        return getString("grablock_sync_lock_id", "");
    }

    public static void saveGrabLockSyncLockId(String lockId) {
        putString("grablock_sync_lock_id", lockId);
    }

    public static void setGrablockOpenClosedClicked(boolean value) {
        putBoolean("grablock_open_closed_clicked", value);
    }

    // ---- CLIQ keys

    public static List<String> getCliqKeyMacAddress() {
        List<String> out = new ArrayList<>();
        try {
            // Addresses are kept as one JSON array string; with nothing stored, the "[]" default
            // gives an empty list.
            JSONArray array = new JSONArray(getString("cliq_key_mac_addresses", "[]"));
            for (int i = 0; i < array.length(); i++) {
                out.add(array.getString(i));
            }
        } catch (JSONException e) {
            // nothing stored
        }
        // Text that fails to parse gives the addresses read before the error, none if the array
        // itself is unreadable; each call returns a new mutable list.
        return out;
    }

    public static void saveCliqKeyMacAddress(String mac) {
        List<String> macs = getCliqKeyMacAddress();
        // A repeated address is not added twice, and the order of first save is kept; e.g. [a]
        // plus a stays [a], and [a] plus b gives [a, b].
        if (!macs.contains(mac)) {
            macs.add(mac);
        }
        // The whole list is rewritten each time, even when nothing was added.
        putString("cliq_key_mac_addresses", new JSONArray(macs).toString());
    }

    public static void deleteCliqKeyMacAddress(String mac) {
        List<String> macs = getCliqKeyMacAddress();
        // remove drops the first equal entry, which is the only one since saving skips repeats; an
        // absent address leaves the list unchanged.
        macs.remove(mac);
        putString("cliq_key_mac_addresses", new JSONArray(macs).toString());
    }

    public static String getCliqNewPIN() {
        return getString("cliq_new_pin", "");
    }

    public static void saveCliqNewPIN(String pin) {
        putString("cliq_new_pin", pin);
    }

    /**
     * Returns a boxed Boolean that is never null, since the primitive read is autoboxed.
     */
    public static Boolean getCliqKeyPinChangeDone() {
        return getBoolean("cliq_key_pin_change_done", false);
    }

    public static void saveCliqKeyPinChangeDone(boolean value) {
        putBoolean("cliq_key_pin_change_done", value);
    }

    public static String getCliqRemoteUrl() {
        return getString("cliq_remote_url", "");
    }

    public static void saveCliqRemoteUrl(String url) {
        putString("cliq_remote_url", url);
    }

    public static boolean getCliqKeyUpdateFailed() {
        return getBoolean("cliq_key_update_failed", false);
    }

    public static void setCliqKeyUpdateFailed(boolean value) {
        putBoolean("cliq_key_update_failed", value);
    }

    public static boolean getCliqKeyVerifiedSuccessfully() {
        return getBoolean("cliq_key_verified", false);
    }

    public static void setCliqKeyVerifiedSuccessfully(boolean value) {
        putBoolean("cliq_key_verified", value);
    }

    public static void setCliqKeyDetactivateRequired(boolean value, String siteAccessId) {
        // Both values share one editor, so they are written together.
        prefs.edit().putBoolean("cliq_key_deactivate_required", value)
                .putString("cliq_key_deactivate_sar", siteAccessId).apply();
    }

    public static boolean getNotificationAssignKeyRequired() {
        return getBoolean("notification_assign_key", false);
    }

    public static void setNotificationAssignKeyRequired(boolean value) {
        putBoolean("notification_assign_key", value);
    }

    public static boolean getNotificationKeyFirmwareRequired() {
        return getBoolean("notification_key_firmware", false);
    }

    public static void setNotificationKeyFirmwareRequired(boolean value) {
        putBoolean("notification_key_firmware", value);
    }

    public static boolean getNotificationBluetoothFirmwareRequired() {
        return getBoolean("notification_bluetooth_firmware", false);
    }

    public static void setNotificationBluetoothFirmwareRequired(boolean value) {
        putBoolean("notification_bluetooth_firmware", value);
    }

    // ---- BEAT

    public static String getBeatInvitationCode() {
        return getString("beat_invitation_code", "");
    }

    public static void setBeatInvitationCode(String code) {
        putString("beat_invitation_code", code);
    }

    public static String getBeatEnvUrl() {
        return getString("beat_env_url", "");
    }

    public static void setBeatEnvUrl(String url) {
        putString("beat_env_url", url);
    }

    public static void setSharedBeatUserRegistered() {
        putBoolean("beat_user_registered", true);
    }

    // ---- team and site flags

    public static List<Team> fetchAllTeamData() {
        List<Team> out = new ArrayList<>();
        for (TeamRealmData data : findAll(TeamRealmData.class, null, null)) {
            // Converts each record to a Team through a JSON round trip, which carries over the
            // fields whose serialized names match between the two classes.
            out.add(gson.fromJson(gson.toJson(data), Team.class));
        }
        return out;
    }

    public static void addOrUpdateTeamData(String documentId, Team team) {
        write(realm -> {
            // Replaces any stored team with this document id, keeping one record per id.
            realm.where(TeamRealmData.class).equalTo("documentId", documentId).findAll().deleteAllFromRealm();
            TeamRealmData data = gson.fromJson(gson.toJson(team), TeamRealmData.class);
            // Set after conversion, so the given id wins over any id field the JSON carried.
            data.setDocumentId(documentId);
            realm.copyToRealm(data);
        });
    }

    public static boolean getShowTeamCheckInDialogue() {
        return getBoolean("show_team_check_in_dialogue", false);
    }

    public static void setShowTeamCheckInDialogue(boolean value) {
        putBoolean("show_team_check_in_dialogue", value);
    }

    public static boolean shouldShowTeamCheckInForSite(String siteAccessId) {
        // Each site has its own key, e.g. id S1 uses team_check_in_shown_S1; the result is true
        // until markTeamCheckInShownForSite stores the flag.
        return !getBoolean("team_check_in_shown_" + siteAccessId, false);
    }

    public static void markTeamCheckInShownForSite(String siteAccessId) {
        putBoolean("team_check_in_shown_" + siteAccessId, true);
    }

    public static SiteConditionReportingState getSiteConditionReportingState(String siteAccessId) {
        // Unset sites read as NOT_STARTED; a stored name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        return SiteConditionReportingState.valueOf(getString("site_condition_" + siteAccessId,
                SiteConditionReportingState.NOT_STARTED.name()));
    }

    public static void setSiteConditionReportingState(String siteAccessId, SiteConditionReportingState state) {
        // The enum is stored by its name, so renaming a constant breaks reading states saved under
        // the old name.
        putString("site_condition_" + siteAccessId, state.name());
    }

    public static boolean getSoSInProgress() {
        return getBoolean("sos_in_progress", false);
    }

    public static void setSoSInProgress(boolean value) {
        putBoolean("sos_in_progress", value);
    }
}
