/*
 * Generic contract that opens something from a T argument and returns an AdfHolder.
 */
package app.ble.session;

public interface SessionOpener<T> {
    AdfHolder openSession(T t);
}
