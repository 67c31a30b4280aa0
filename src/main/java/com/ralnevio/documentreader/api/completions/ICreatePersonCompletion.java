/*
 * Callback for createPerson, giving a person identifier and an error.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
public interface ICreatePersonCompletion {
    void onCompleted(String personId, DocumentReaderException error);
}
