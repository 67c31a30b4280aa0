/*
 * Callback for a preparation step, reporting success and an error.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
public interface IBasePrepareCompletion {
    void onPrepareCompleted(boolean success, DocumentReaderException error);
}
