package app.ble.session;

/** Takes the analytics records the SDK's stores and scanner report; the event sink is one. */
public interface Accumulator {
    void report(ErrorKeys event);
}
