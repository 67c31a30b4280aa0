package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.os.Bundle;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

/**
 * RFID reading screen: reads the chip the reader was given through the core and reports to the RFID
 * completion; without a chip it reports an error.
 */
public class RfidActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniversalDataTransceiver transceiver = DocumentReader.Instance().universalDataTransceiver;
        if (transceiver == null || transceiver.nfcTag == null) {
            if (transceiver != null && transceiver.rfidCompletion != null)
                transceiver.rfidCompletion.onCompleted(4, null, new DocumentReaderException(500, "No chip to read"));
            DocumentReader.Instance().unregisterReceiver();
            finish();
            return;
        }
        DocumentReader.Instance().startRfidReading(transceiver.nfcTag, transceiver.rfidCompletion, transceiver.rfidRequestCompletion);
    }
}
