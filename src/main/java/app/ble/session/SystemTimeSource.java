/*
 * TimeSource that takes its elapsed milliseconds from MonotonicClock.
 */
package app.ble.session;

public final class SystemTimeSource implements TimeSource {
    @Override
    public long getElapsedMillis() {
        return MonotonicClock.nowMillis();
    }
}
