/*
 * Keeps the app's catalogue of runtime permissions and tracks how far each has got through the
 * request flow. A single process-wide instance, built on the first getInstance call, fills the
 * catalogue once according to the device's API level. Permission state combines the live grant
 * check with two stored booleans per permission, keyed permission_<name>_requested and
 * permission_<name>_denied, which callers write through updatePermissionState after each request;
 * a separate stored flag marks the whole workflow as completed. The required-permission checks
 * walk the catalogue entries flagged as required and query each one's live state.
 */
package com.brivevik.truesa.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.brivevik.truesa.db.LocalDb;

import java.util.ArrayList;
import java.util.List;

public class PermissionWorkflowManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PermissionWorkflowManager instance;
    private Context context;
    private List<PermissionInfo> permissionList;

    private PermissionWorkflowManager(Context context) {
        // The application context is kept rather than the caller's, since this singleton outlives
        // any activity passed in.
        this.context = context.getApplicationContext();
        initializePermissions();
    }

    /**
     * Synchronized so two threads cannot both build an instance; only the first caller's context
     * is used and later ones are ignored.
     */
    public static synchronized PermissionWorkflowManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionWorkflowManager(context);
        }
        return instance;
    }

    /**
     * Entries depend on API level, so the list size varies: API 28 gets 4 entries, API 30 gets 5
     * by adding background location, and API 34 gets 9. Of those 9, all but Bluetooth advertising
     * and notifications are marked required, giving 7.
     */
    private void initializePermissions() {
        permissionList = new ArrayList<>();

        // Location
        permissionList.add(new PermissionInfo(
                Manifest.permission.ACCESS_FINE_LOCATION,
                "Location Services",
                "trueSA SAMS collects location data to enable tracking even when the app is closed or not in use.",
                "location",
                true // mandatory
        ));

        permissionList.add(new PermissionInfo(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                "Approximate Location",
                "Allow trueSA SAMS to access your approximate location for basic location services.",
                "location",
                true
        ));

        // Camera
        permissionList.add(new PermissionInfo(
                Manifest.permission.CAMERA,
                "Camera Access",
                "Allow trueSA SAMS to use your camera for QR code scanning and photo capture for site verification.",
                "camera",
                true
        ));

        // Phone State
        permissionList.add(new PermissionInfo(
                Manifest.permission.READ_PHONE_STATE,
                "Device Information",
                "Allow trueSA SAMS to read device information for secure identification and authentication.",
                "phone",
                true
        ));

        // Bluetooth (Android 12+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add(new PermissionInfo(
                    Manifest.permission.BLUETOOTH_SCAN,
                    "Bluetooth Scanning",
                    "Allow trueSA SAMS to scan for nearby Bluetooth devices to connect with security locks.",
                    "bluetooth",
                    true
            ));

            permissionList.add(new PermissionInfo(
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    "Bluetooth Advertising",
                    "Allow trueSA SAMS to make your device discoverable to nearby Bluetooth devices.",
                    "bluetooth",
                    false
            ));

            permissionList.add(new PermissionInfo(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    "Bluetooth Connection",
                    "Allow trueSA SAMS to connect to paired Bluetooth devices like security locks.",
                    "bluetooth",
                    true
            ));
        }

        // Notifications (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(new PermissionInfo(
                    Manifest.permission.POST_NOTIFICATIONS,
                    "Notifications",
                    "Allow trueSA SAMS to send you important notifications about work orders and security alerts.",
                    "notification",
                    false
            ));
        }

        // Background Location (Android 10+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Background location is added last, after the foreground location entries.
            permissionList.add(new PermissionInfo(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    "Background Location",
                    "Allow trueSA SAMS to access location in the background for continuous tracking and security monitoring.",
                    "location_background",
                    true
            ));
        }
    }

    /**
     * Returns a new list so callers cannot add or remove catalogue entries; the PermissionInfo
     * objects inside are the same ones.
     */
    public List<PermissionInfo> getPermissionList() {
        return new ArrayList<>(permissionList);
    }

    /**
     * Rebuilt on each call by filtering the catalogue in its original order.
     */
    public List<PermissionInfo> getRequiredPermissions() {
        List<PermissionInfo> requiredList = new ArrayList<>();
        for (PermissionInfo permission : permissionList) {
            if (permission.isRequired()) {
                requiredList.add(permission);
            }
        }
        return requiredList;
    }

    public boolean isPermissionWorkflowCompleted() {
        // Defaults to false until markWorkflowCompleted has stored true.
        return LocalDb.getSharedPreferencesBoolean("permission_workflow_completed", false);
    }

    public void markWorkflowCompleted() {
        LocalDb.saveSharedPreferencesBoolean("permission_workflow_completed", true);
    }

    /**
     * Clears the completion flag and both stored flags for each catalogue entry; grants already
     * given by the system stay, so getPermissionState still reports those as GRANTED. Permissions
     * absent from this API level's catalogue keep any flags they had.
     */
    public void resetWorkflow() {
        LocalDb.saveSharedPreferencesBoolean("permission_workflow_completed", false);
        for (PermissionInfo permissionInfo : permissionList) {
            String key = "permission_" + permissionInfo.getPermission();
            LocalDb.saveSharedPreferencesBoolean(key + "_requested", false);
            LocalDb.saveSharedPreferencesBoolean(key + "_denied", false);
        }
    }

    /**
     * A live grant wins over the stored flags. Otherwise requested false gives NOT_REQUESTED
     * whatever the denied flag holds, requested true with denied true gives PERMANENTLY_DENIED,
     * and requested true with denied false gives DENIED.
     */
    public PermissionState getPermissionState(String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionState.GRANTED;
        }

        String key = "permission_" + permission;
        boolean isRequested = LocalDb.getSharedPreferencesBoolean(key + "_requested", false);

        if (isRequested) {
            boolean isDenied = LocalDb.getSharedPreferencesBoolean(key + "_denied", false);
            if (isDenied) {
                return PermissionState.PERMANENTLY_DENIED;
            }
            return PermissionState.DENIED;
        }

        return PermissionState.NOT_REQUESTED;
    }

    public void updatePermissionState(String permission, PermissionState state) {
        String key = "permission_" + permission;

        // GRANTED and DENIED store the same pair, since the granted case is read live from the
        // system rather than from these flags; NOT_REQUESTED has no case, so passing it writes
        // nothing.
        switch (state) {
            case GRANTED:
                LocalDb.saveSharedPreferencesBoolean(key + "_requested", true);
                LocalDb.saveSharedPreferencesBoolean(key + "_denied", false);
                break;
            case DENIED:
                LocalDb.saveSharedPreferencesBoolean(key + "_requested", true);
                LocalDb.saveSharedPreferencesBoolean(key + "_denied", false);
                break;
            case PERMANENTLY_DENIED:
                LocalDb.saveSharedPreferencesBoolean(key + "_requested", true);
                LocalDb.saveSharedPreferencesBoolean(key + "_denied", true);
                break;
        }
    }

    /**
     * Stops at the first required entry that is not GRANTED; with no required entries it returns
     * true.
     */
    public boolean areAllRequiredPermissionsGranted() {
        for (PermissionInfo permissionInfo : getRequiredPermissions()) {
            PermissionState state = getPermissionState(permissionInfo.getPermission());
            if (state != PermissionState.GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the permission name strings of required entries not yet GRANTED, in catalogue order,
     * or an empty list when all are granted.
     */
    public List<String> getMissingRequiredPermissions() {
        List<String> missing = new ArrayList<>();
        for (PermissionInfo permissionInfo : getRequiredPermissions()) {
            PermissionState state = getPermissionState(permissionInfo.getPermission());
            if (state != PermissionState.GRANTED) {
                missing.add(permissionInfo.getPermission());
            }
        }
        return missing;
    }

    /**
     * Linear search by exact name; returns null for anything not in the catalogue, such as
     * POST_NOTIFICATIONS below API 33.
     */
    public PermissionInfo getPermissionInfo(String permission) {
        for (PermissionInfo permissionInfo : permissionList) {
            if (permissionInfo.getPermission().equals(permission)) {
                return permissionInfo;
            }
        }
        return null;
    }
}
