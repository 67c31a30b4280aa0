package app.ble.session;

/** Turns the bytes of a key into those of its diversified key. */
public interface KeyDiversifier {
    byte[] diversifyKey(byte[] key);
}
