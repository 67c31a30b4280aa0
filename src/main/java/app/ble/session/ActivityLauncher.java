/*
 * Declares how callers start a component by name, optionally with an Intent, and how they start a
 * service; the nested helper supplies the call used when the intent argument is left out.
 */
package app.ble.session;

import android.content.Intent;

public interface ActivityLauncher {
    void launch(String component);

    void launchWithIntent(String component, Intent intent);

    void startService(String component, Intent intent);

    public static final class DefaultImpls {
        /**
         * Bit 2 of the mask i marks the intent as omitted, so it is replaced by null before
         * delegating; for example i = 2 calls launchWithIntent(component, null). A non-null obj is
         * rejected with UnsupportedOperationException.
         */
        public static void launchWithIntentDefault(ActivityLauncher activityLauncher, String component, Intent intent, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException(StringDecoder.decodeWith("", (char) (ConstantsB.firstKey() ^ 0x9c93e0a8), (char) (CharKeyC.thirdKey() ^ 0xe70f872e)));
            }
            if ((i & 2) != 0) {
                intent = null;
            }
            activityLauncher.launchWithIntent(component, intent);
        }

    }

}
