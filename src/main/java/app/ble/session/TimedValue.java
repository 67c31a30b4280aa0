/*
 * Holds a value together with a caller-supplied long timestamp in final fields; neither is checked
 * or interpreted here.
 */
package app.ble.session;

public final class TimedValue<T> {

    private final long timestamp;
    private final T value;

    public TimedValue(T value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public T getValue() {
        return value;
    }

}
