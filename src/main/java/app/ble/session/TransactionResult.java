/*
 * Delivers the end of a mobile keys transaction to a MobileKeysCallback. It reports success when
 * built without an error and failure when built with an ApiException.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class TransactionResult implements Stoppable {
    private final MobileKeysCallback callback;
    private final ApiException error;

    public TransactionResult(MobileKeysCallback callback) {
        this(callback, null);
    }

    public TransactionResult(MobileKeysCallback callback, ApiException e) {
        this.callback = callback;
        this.error = e;
    }

    @Override
    public boolean isStopped() {
        // Returns true only in the success case, when no error was given.
        return error == null;
    }

    @Override
    public void stop() {
        if (error != null) {
            // The ApiException's error code, cause and status are copied into a new
            // MobileKeysException for the callback.
            callback.handleMobileKeysTransactionFailed(new MobileKeysException(error.getErrorCode(), error.getCause(), error.getErrorStatus()));
        } else {
            callback.handleMobileKeysTransactionCompleted();
        }
    }
}
