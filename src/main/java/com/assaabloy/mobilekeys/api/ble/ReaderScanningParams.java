/*
 * Scan settings read by ScanConfiguration: cleanup interval (default 1000) and scan timeout
 * (default 5000), passed on as longs, plus an optional signal filter creator.
 */
package com.assaabloy.mobilekeys.api.ble;

/** How long seen readers are kept and how long a scan runs. */
public class ReaderScanningParams {
    private int scanCleanupInterval = 1000;
    private long scanTimeout = 5000L;
    /**
     * Null unless set; no default filter creator is supplied.
     */
    private SignalFilterCreator signalFilterCreator;

    public int getScanCleanupInterval() {
        return scanCleanupInterval;
    }

    public void setScanCleanupInterval(int scanCleanupInterval) {
        this.scanCleanupInterval = scanCleanupInterval;
    }

    public long getScanTimeout() {
        return scanTimeout;
    }

    public void setScanTimeout(long scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public SignalFilterCreator getSignalFilterCreator() {
        return signalFilterCreator;
    }

    public void setSignalFilterCreator(SignalFilterCreator signalFilterCreator) {
        this.signalFilterCreator = signalFilterCreator;
    }
}
