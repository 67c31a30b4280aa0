package app.ble.session;

/** Shared empty byte array for responses and commands without data. */
public final class SecretBytesProvider {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private SecretBytesProvider() {
    }
}
