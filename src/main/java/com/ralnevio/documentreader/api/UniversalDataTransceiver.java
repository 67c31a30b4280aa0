package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderRequest;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

/**
 * Carries the chip and the RFID callbacks of a read between the reader and the core.
 */
class UniversalDataTransceiver {
    IUniversalNfcTag nfcTag;
    IRfidCompletion rfidCompletion;
    IRfidReaderRequest rfidRequestCompletion;
}
