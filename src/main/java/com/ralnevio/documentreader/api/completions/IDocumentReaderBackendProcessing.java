/*
 * Callback fired when backend processing starts, carrying only an error.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
public interface IDocumentReaderBackendProcessing {
    void onStartProcessing(DocumentReaderException error);
}
