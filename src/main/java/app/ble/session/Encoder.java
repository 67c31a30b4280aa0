package app.ble.session;

/** Turns held data into an entry of the given request. */
public interface Encoder {
    CheckedValue encode(Request2 request);
}
