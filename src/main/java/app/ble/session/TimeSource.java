/*
 * Supplies elapsed time in milliseconds to code holding an implementation.
 */
package app.ble.session;

public interface TimeSource {
    long getElapsedMillis();
}
