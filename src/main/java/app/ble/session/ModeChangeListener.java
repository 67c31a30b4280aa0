/*
 * Callbacks for being enabled or disabled and for the host pausing or resuming.
 */
package app.ble.session;

public interface ModeChangeListener {
    void onEnabled();
    void onDisabled();
    void onHostPause();
    void onHostResume();
}
