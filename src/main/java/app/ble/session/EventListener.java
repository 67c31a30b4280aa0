package app.ble.session;

/** Gets the event a delayed task or scheduler fires. */
public interface EventListener<T> {
    void onEvent(T data);
}
