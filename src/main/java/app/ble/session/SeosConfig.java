package app.ble.session;

/** The key store as the software applet reads it: another name of SecureSessionChannel, which KeysetStore implements under it. */
public interface SeosConfig extends SecureSessionChannel {
}
