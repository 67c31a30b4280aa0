package app.ble.session;

/** The executor the BLE scanner runs its tasks and reader openings on. */
public interface BleReaderConnection extends ServiceHost {
}
