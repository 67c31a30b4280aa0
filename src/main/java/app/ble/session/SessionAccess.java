/*
 * Contract for creating a session, invoking it with key byte arrays, and closing it.
 */
package app.ble.session;

public interface SessionAccess {
    ChunkHolder createSession();

    boolean invokeWithKeys(byte[][] keys) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    void close();
}
