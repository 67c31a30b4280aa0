package app.ble.session;

public interface Resettable2 {
    void reset();
}
