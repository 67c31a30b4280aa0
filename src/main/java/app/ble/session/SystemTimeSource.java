package app.ble.session;

public final class SystemTimeSource implements TimeSource2 {
    @Override
    public long getElapsedMillis() {
        return MonotonicClock.nowMillis();
    }
}
