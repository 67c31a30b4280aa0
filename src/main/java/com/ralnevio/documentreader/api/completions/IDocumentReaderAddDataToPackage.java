/*
 * Callback reporting whether data was added to the package, with an error.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
public interface IDocumentReaderAddDataToPackage {
    void onAddDataToPackage(boolean success, DocumentReaderException error);
}
