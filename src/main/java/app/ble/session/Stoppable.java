/*
 * Contract for objects that can be stopped and report whether they are.
 */
package app.ble.session;

public interface Stoppable {
    boolean isStopped();

    void stop();
}
