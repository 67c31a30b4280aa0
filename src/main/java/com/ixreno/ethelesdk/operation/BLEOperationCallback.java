package com.ixreno.ethelesdk.operation;

/**
 * Outcome of a lock operation: success, or the error text.
 */
public interface BLEOperationCallback {

    void onSuccess();

    void onError(String error);

}
