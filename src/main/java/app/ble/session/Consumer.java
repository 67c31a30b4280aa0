package app.ble.session;

/** Takes one value; the cleanup scheduler hands its pending data to one. */
public interface Consumer<T> {
    void accept(T value);
}
