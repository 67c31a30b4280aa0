package app.ble.session;

import android.content.Context;

/** Settings the SDK reads from the app's resources. */
public final class ContextKeys {
    private ContextKeys() {
    }

    /** The proximity configuration URL that device eligibility is checked against. */
    public static String keyFor(Context context) {
        return context.getString(R.string.proximityconfigurationurl);
    }
}
