package app.ble.session;

/** Whether the SDK's NFC features were set up in this process. */
public final class SdkFeatureFlags {
    public static volatile boolean initialized;

    private SdkFeatureFlags() {
    }

    public static void initialize() {
        initialized = true;
    }
}
