/*
 * Callback for checkDatabaseUpdate, handed a DocReaderDocumentsDatabase description.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.results.DocReaderDocumentsDatabase;
public interface ICheckDatabaseUpdate {
    void onCompleted(DocReaderDocumentsDatabase database);
}
