/*
 * Receives a transaction's outcome: completion, or failure with a MobileKeysException.
 */
package com.assaabloy.mobilekeys.api;

public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException exception);
}
