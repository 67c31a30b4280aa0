package app.ble.session;

public interface SessionAccess {
    SessionResult createSession();

    boolean invokeWithKeys(byte[][] keys) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    void close();
}
