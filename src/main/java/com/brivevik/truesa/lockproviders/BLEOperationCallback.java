/*
 * Callback for an operation that either finishes with no data through onSuccess or fails with a
 * message string through onError.
 */
package com.brivevik.truesa.lockproviders;

public interface BLEOperationCallback {
    void onSuccess();
    void onError(String error);
}
