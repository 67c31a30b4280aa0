package app.ble.session;

/** The BLE stack a {@link BleController} drives: the state and scanning it resets, pauses or releases. */
public interface BleStack {
    void resetState();

    void reset();

    void pause();

    void disable();

    void release();

    void stopScanning();
}
