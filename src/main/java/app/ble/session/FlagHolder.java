/*
 * Holds a process-wide boolean that starts false and that enable sets to true.
 */
package app.ble.session;

public class FlagHolder {
    public static boolean enabled;

    private FlagHolder() {
        // Utility class - prevent instantiation.
    }

    public static void enable() {
        enabled = true;
    }
}
