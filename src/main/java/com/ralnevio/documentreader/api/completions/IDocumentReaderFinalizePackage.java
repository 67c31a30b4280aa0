/*
 * Callback for finalizePackage, giving an action, transaction info and an error.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
public interface IDocumentReaderFinalizePackage {
    void onFinalizePackage(int action, String transactionInfo, DocumentReaderException error);
}
