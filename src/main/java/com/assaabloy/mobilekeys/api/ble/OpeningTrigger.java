/*
 * Base for opening triggers: holds the scanner a trigger is bound to through create, plus settings
 * for network openings. Until create runs, listReaders returns an empty list and openReader throws
 * IllegalStateException; afterwards both forward to the scanner. Defaults are BLE_ONLY mode,
 * fallback from a failed network opening to BLE on, and no NetworkCondition.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.Collections;
import java.util.List;

/** Decides when and how readers are opened; bound to the scanner when scanning starts. */
public abstract class OpeningTrigger {
    public enum ConnectionMode { BLE_ONLY, NETWORK_ONLY, NETWORK_PREFERRED }

    public interface NetworkCondition {
        boolean shoudlUseNetwork(Reader reader);
    }

    private BleScanner scanner;
    private ConnectionMode connectionMode = ConnectionMode.BLE_ONLY;
    private NetworkCondition networkCondition;
    private boolean networkFallbackToBle = true;

    /**
     * Can be called again to rebind; RootOpeningTrigger uses it to bind its children to one
     * scanner.
     */
    public void create(BleScanner scanner) {
        this.scanner = scanner;
    }

    protected BleScanner scanner() {
        return scanner;
    }

    public List<Reader> listReaders() {
        // The empty list is immutable, so callers must not add to it.
        return scanner == null ? Collections.<Reader>emptyList() : scanner.listReaders();
    }

    public void openReader(Reader reader, OpeningType openingType) {
        if (scanner == null) {
            throw new IllegalStateException("Opening trigger is not bound to a scanner");
        }
        scanner.open(reader, openingType);
    }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(ConnectionMode connectionMode) {
        this.connectionMode = connectionMode;
    }

    public NetworkCondition getNetworkCondition() {
        return networkCondition;
    }

    public void setNetworkCondition(NetworkCondition networkCondition) {
        this.networkCondition = networkCondition;
    }

    public boolean failedNetworkShouldFallbackToBle() {
        return networkFallbackToBle;
    }

    public void setFailedNetworkShouldFallbackToBle(boolean fallback) {
        this.networkFallbackToBle = fallback;
    }
}
