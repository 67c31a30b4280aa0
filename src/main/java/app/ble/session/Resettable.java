/*
 * Single-method contract for objects that can be reset on request.
 */
package app.ble.session;

public interface Resettable {
    void reset();
}
