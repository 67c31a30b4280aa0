package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

/** The BLE scanning side that opening triggers list readers from and open readers through. */
public interface BleScanner {
    void startScanning();

    void stopScanning();

    List<Reader> listReaders();

    ScanConfiguration getScanConfiguration();

    ReaderConnectionListener getReaderConnectionListener();

    void refreshReaders();

    void open(Reader reader, OpeningType openingType);
}
