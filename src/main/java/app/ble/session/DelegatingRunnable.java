/*
 * Wraps a BleReaderConnection so that calling run() invokes shutdownNow on it, letting the
 * shutdown be scheduled wherever a Runnable is accepted.
 */
package app.ble.session;

public final class DelegatingRunnable implements Runnable {
    public final BleReaderConnection target;

    public DelegatingRunnable(BleReaderConnection bleReaderConnection) {
        this.target = bleReaderConnection;
    }

    @Override
    public final void run() {
        this.target.shutdownNow();
    }
}
