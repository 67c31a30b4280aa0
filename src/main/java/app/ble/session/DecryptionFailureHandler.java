/*
 * A Stage that always ends in failure: executing it hands back a TransactionResult that pairs the
 * stored callback with an ApiException carrying DATA_STORAGE_DECRYPTION_FAILED.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class DecryptionFailureHandler implements Stage {

    private final MobileKeysCallback callback;
    private final SecureElementSession keyStorage;


    public DecryptionFailureHandler(MobileKeysCallback callback, SecureElementSession keyStorage) {

        this.callback = callback;
        this.keyStorage = keyStorage;
    }

    @Override
    public Stoppable execute() {

        Stoppable result;

        keyStorage.isOpen();

        // Each call builds a new result object, and its error code is fixed, so this stage never
        // yields a successful outcome.
        result = new TransactionResult(callback, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));

        return result;
    }
}
