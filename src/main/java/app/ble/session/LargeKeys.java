package app.ble.session;

/** The key agreement state of a session over the second applet AID (extended-length APDUs). */
public final class LargeKeys extends SmallKeys {
}
