package com.ralnevio.documentreader.api.completions.rfid;

import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;

/**
 * Completion of an RFID chip read; reports like a recognition.
 */
public interface IRfidCompletion extends IDocumentReaderCompletion {
}
