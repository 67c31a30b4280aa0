package app.ble.session;

/**
 * Monotonic clock that delivers values regardless of civil adjustments
 */
public final class MonotonicClock {

    /**
     * Built on System.nanoTime, so only differences between values mean anything; the origin is
     * arbitrary and is not wall-clock time.
     */
    public static final long nowMillis() {
        return System.nanoTime() / 1_000_000;
    }

}
