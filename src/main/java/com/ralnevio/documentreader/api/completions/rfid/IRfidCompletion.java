package com.ralnevio.documentreader.api.completions.rfid;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
public interface IRfidCompletion {
    void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error);
}
