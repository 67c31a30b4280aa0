/*
 * Reports whether the running application was built debuggable by testing a flag bit, and exposes
 * a debug switch that is fixed off.
 */
package app.ble.session;

import android.content.Context;

public final class DebugUtils {
    private DebugUtils() {
    }

    public static boolean isApplicationDebuggable(Context context) {
        // 2 == ApplicationInfo.FLAG_DEBUGGABLE
        return (context.getApplicationInfo().flags & 2) != 0;
    }

    /**
     * Returns a constant, so no runtime setting or build flag changes the result.
     */
    public static boolean isDebugEnabled() {
        return false;
    }
}
