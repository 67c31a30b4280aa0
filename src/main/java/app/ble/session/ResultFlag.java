/*
 * Holds a single boolean that is set once at construction.
 */
package app.ble.session;

public final class ResultFlag {
    public final boolean enabled;

    public ResultFlag(boolean value) {
        this.enabled = value;
    }
}
