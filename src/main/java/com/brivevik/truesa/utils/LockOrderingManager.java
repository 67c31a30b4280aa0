package com.brivevik.truesa.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class for managing lock ordering based on priority
 * BeatLock: Priority 1 (First)
 * TauLock: Priority 2 (Second)
 * BlueLock: Priority 3 (Third)
 * Neocom: Priority 4 (Fourth)
 * GrabLock: Priority 5 (Fifth)
 * CliQ: Priority 6 (Sixth)
 * NoLock: Lowest Priority (Last)
 * This class ensures that locks are displayed in a consistent order
 * across the entire application.
 */
public class LockOrderingManager {   /**
     * Get the display priority for a lock type
     * @param lockType The lock type string (case insensitive)
     * @return Priority value (lower number = higher priority)
     */
    private static int getLockTypePriority(String lockType) {
        // Null, empty and unrecognised types all share 8, so they sort after "nolock" (7).
        if (lockType == null) {
            return 8; // Unknown lock types get last priority
        }

        // Matching ignores case; "beat" and "beatlock" are aliases.
        String normalizedType = lockType.toLowerCase();

        switch (normalizedType) {
            case "beat":
            case "beatlock":
                return 1; // First priority
            case "taulock":
                return 2; // Second priority
            case "bluelock":
                return 3; // Third priority
            case "neocom":
                return 4; // Fourth priority
            case "grablock":
                return 5; // Fifth priority
            case "cliq":
                return 6; // Sixth priority
            case "nolock":
                return 7; // Last priority
            default:
                return 8; // Unknown/other lock types last
        }
    }    /**
     * Sort a list of locks in zone according to the predetermined priority
     * This method works with any object that has a lockType or physicalLock field
     * @param locks List of locks to sort
     * @param <T> Type of lock object
     * @return Sorted list of locks
     */
    public static <T> List<T> sortLocksInZone(List<T> locks) {
        // Always returns a new list, including for null or empty input, so the caller's list is
        // never reordered.
        if (locks == null || locks.isEmpty()) {
            return new ArrayList<>();
        }

        List<T> sortedLocks = new ArrayList<>(locks);
        // Collections.sort is stable, so items with equal priority and equal lowercase name keep
        // their input order.
        Collections.sort(sortedLocks, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Extract lock types using reflection
                String type1 = getLockTypeFromObject(o1);
                String type2 = getLockTypeFromObject(o2);

                int priority1 = getLockTypePriority(type1);
                int priority2 = getLockTypePriority(type2);

                // First sort by priority
                if (priority1 != priority2) {
                    return Integer.compare(priority1, priority2);
                }

                // If same priority, sort by lock name alphabetically for consistency
                String name1 = getLockNameFromObject(o1);
                String name2 = getLockNameFromObject(o2);
                return (name1 == null ? "" : name1).toLowerCase().compareTo((name2 == null ? "" : name2).toLowerCase());
            }
        });

        return sortedLocks;
    }

    /**
     * Extract lock type from various object types
     */
    private static String getLockTypeFromObject(Object obj) {
        try {
            // Try to get lockType field
            java.lang.reflect.Field lockTypeField = obj.getClass().getDeclaredField("lockType");
            lockTypeField.setAccessible(true);
            Object lockTypeValue = lockTypeField.get(obj);

            if (lockTypeValue != null) {
                // Try to get lock field from LockType
                try {
                    // The value of getLock() is used when it exists; otherwise the field's
                    // toString() is the type.
                    java.lang.reflect.Method getLockMethod = lockTypeValue.getClass().getMethod("getLock");
                    return (String) getLockMethod.invoke(lockTypeValue);
                } catch (Exception e) {
                    return lockTypeValue.toString();
                }
            }
        } catch (Exception e) {
            // Field doesn't exist or can't be accessed
        }

        return "";
    }

    /**
     * Extract lock name from various object types
     */
    private static String getLockNameFromObject(Object obj) {
        try {
            // Try to get physicalLock field
            java.lang.reflect.Field physicalLockField = obj.getClass().getDeclaredField("physicalLock");
            physicalLockField.setAccessible(true);
            Object physicalLockValue = physicalLockField.get(obj);

            if (physicalLockValue != null) {
                // Try to get lockName field from PhysicalLock
                try {
                    java.lang.reflect.Method getLockNameMethod = physicalLockValue.getClass().getMethod("getLockName");
                    Object lockName = getLockNameMethod.invoke(physicalLockValue);
                    if (lockName != null) {
                        return lockName.toString();
                    }
                } catch (Exception e) {
                    // Fallback to lock type if lock name not available
                }
            }

            // Fallback to lock type
            return getLockTypeFromObject(obj);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Get the display priority number for a lock type
     * @param lockType The lock type string
     * @return Priority number (1-8, lower = higher priority)
     */
    public static int getDisplayPriority(String lockType) {
        return getLockTypePriority(lockType);
    }

    /**
     * Check if a lock type is a physical lock type
     * @param lockType The lock type string
     * @return true if the lock type is a recognized physical lock type
     */
    public static boolean isPhysicalLockType(String lockType) {
        if (lockType == null) return false;

        String normalizedType = lockType.toLowerCase();

        // Only the first six names count as physical; "cliq", "nolock" and unknown types return
        // false.
        switch (normalizedType) {
            case "beat":
            case "beatlock":
            case "taulock":
            case "bluelock":
            case "neocom":
            case "grablock":
                return true; // Physical lock types
            case "cliq":
            case "nolock":
                return false; // Non-physical types
            default:
                return false;
        }
    }

    /**
     * Get a formatted display name for a lock type
     * @param lockType The lock type string
     * @return Formatted display name
     */
    public static String getFormattedLockTypeName(String lockType) {
        if (lockType == null) return "Unknown";

        String normalizedType = lockType.toLowerCase();

        switch (normalizedType) {
            case "beat":
            case "beatlock":
                return "BeatLock";
            case "taulock":
                return "TauLock";
            case "bluelock":
                return "BlueLock";
            case "neocom":
                return "Neocom";
            case "grablock":
                return "GrabLock";
            case "cliq":
                return "Cliq";
            case "nolock":
                return "No Lock";
            default:
                // Unrecognised types are returned exactly as given, with their original case.
                return lockType; // Return original if not recognized
        }
    }
}
