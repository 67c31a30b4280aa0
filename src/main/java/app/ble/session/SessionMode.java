package app.ble.session;

/** How a reader reaches the applet, and whether it must select the applet first. */
public enum SessionMode {
    STANDARD,
    CONTACTLESS,
    CONTACT,
    SELECTION_REQUIRED
}
