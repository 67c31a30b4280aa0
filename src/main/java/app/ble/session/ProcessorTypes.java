package app.ble.session;

/** Which way a reader reaches the applet's APDU processor: NFC (host card emulation) or any other. */
public enum ProcessorTypes {
    DEFAULT,
    NFC
}
