/*
 * Callback of a database preparation that reports its progress as a plain integer.
 */
package com.ralnevio.documentreader.api.completions;


public interface IDocumentReaderPrepareCompletion extends IBasePrepareCompletion {
    void onPrepareProgressChanged(int progress);
}
