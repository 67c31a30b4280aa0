package app.ble.session;

/** A decoder of the string-hiding scheme that takes one key. */
public abstract class StringDecoderBase {
    public abstract String decode(String input, char key);
}
