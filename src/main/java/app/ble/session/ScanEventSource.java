/*
 * Receiver of scan results, one ScanEntry per call, plus pause and resume notices.
 */
package app.ble.session;

public interface ScanEventSource {
    void onScanned(ScanEntry entry);
    void onPause();
    void onResume();
}
