package app.ble.session;

/** A segment of a chunked payload has a header or length that cannot be read. */
public class SegmentFormatException extends RuntimeException {
    public SegmentFormatException(String message) {
        super(message);
    }
}
