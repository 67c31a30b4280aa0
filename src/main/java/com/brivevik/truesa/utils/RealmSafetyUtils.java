package com.brivevik.truesa.utils;

import com.brivevik.truesa.logging.LoggerImpl;

import io.realm.RealmObject;

/**
 * Utility class to handle Realm safety issues like closed instances and invalid objects.
 */
public class RealmSafetyUtils {
    private static final String TAG = "RealmSafetyUtils";
    
    /**
     * Safe wrapper for Realm operations that handles RealmInstance closed exceptions
     * 
     * @param operation The Realm operation to execute
     * @param fallbackValue Value to return if operation fails
     * @param context Context description for logging
     * @param <T> Return type
     * @return Operation result or fallback value
     */
    public static <T> T safeRealmOperation(RealmOperation<T> operation, T fallbackValue, String context) {
        try {
            return operation.execute();
        } catch (IllegalStateException e) {
            // Every IllegalStateException is logged as a closed Realm, whatever its cause, and the
            // fallback is returned.
            LoggerImpl.getInstance().w(TAG, "Realm instance closed during " + context + ": " + e.getMessage());
            return fallbackValue;
        } catch (Exception e) {
            // No exception escapes; any failure returns fallbackValue, so callers cannot tell a
            // failure from a real value equal to the fallback.
            LoggerImpl.getInstance().w(TAG, "Unexpected error during " + context + ": " + e.getMessage());
            return fallbackValue;
        }
    }
    
    /**
     * Safely get string from Realm object
     */
    public static String safeGetString(RealmObject realmObject, RealmStringGetter getter, String context) {
        // The getter runs only if the object is non-null and still valid. Otherwise the result is
        // null, with no exception.
        if (realmObject == null) return null;
        
        return safeRealmOperation(() -> {
            if (realmObject.isValid()) {
                return getter.getString();
            } else {
                LoggerImpl.getInstance().w(TAG, "Realm object no longer valid when getting " + context);
                return null;
            }
        }, null, "get " + context);
    }
    
    /**
     * Safely get int from Realm object
     */
    public static int safeGetInt(RealmObject realmObject, RealmIntGetter getter, String context, int fallback) {
        // The same fallback is used for a null object, an invalid object and a thrown exception.
        if (realmObject == null) return fallback;
        
        return safeRealmOperation(() -> {
            if (realmObject.isValid()) {
                return getter.getInt();
            } else {
                LoggerImpl.getInstance().w(TAG, "Realm object no longer valid when getting " + context);
                return fallback;
            }
        }, fallback, "get " + context);
    }
    
    /**
     * Safely get boolean from Realm object
     */
    public static boolean safeGetBoolean(RealmObject realmObject, RealmBooleanGetter getter, String context, boolean fallback) {
        if (realmObject == null) return fallback;
        
        return safeRealmOperation(() -> {
            if (realmObject.isValid()) {
                return getter.getBoolean();
            } else {
                LoggerImpl.getInstance().w(TAG, "Realm object no longer valid when getting " + context);
                return fallback;
            }
        }, fallback, "get " + context);
    }
    
    /**
     * Functional interfaces for different return types
     */
    @FunctionalInterface
    public interface RealmOperation<T> {
        T execute() throws Exception;
    }
    
    @FunctionalInterface
    public interface RealmStringGetter {
        String getString();
    }
    
    @FunctionalInterface
    public interface RealmIntGetter {
        int getInt();
    }
    
    @FunctionalInterface
    public interface RealmBooleanGetter {
        boolean getBoolean();
    }
    
    /**
     * Check if a Realm object is in a valid state
     */
    public static boolean isRealmObjectSafe(RealmObject realmObject) {
        if (realmObject == null) return false;
        
        // False for null, for an invalid object and when isValid itself throws.
        return safeRealmOperation(realmObject::isValid, false, "check object validity");
    }
}
