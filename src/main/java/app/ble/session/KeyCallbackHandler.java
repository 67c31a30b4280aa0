/*
 * A pipeline stage that first pushes readbacks for the registry's keys, then returns the callback
 * wrapped in a TransactionResult.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class KeyCallbackHandler implements Stage {
    private final MobileKeysCallback callback;
    private final KeyRegistry host;

    public KeyCallbackHandler(KeyRegistry secureElementSession, MobileKeysCallback mobileKeysCallback) {
        this.host = secureElementSession;
        this.callback = mobileKeysCallback;
    }

    @Override
    public Stoppable execute() {
        // syncReadbacks swallows every exception, so a failed readback never stops the result from
        // being returned.
        new ReadbackSender(this.host).syncReadbacks();
        return new TransactionResult(this.callback);
    }
}
