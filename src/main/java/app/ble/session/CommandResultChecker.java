/*
 * Turns a failed Seos CommandResult into a SeosException. The message is the caller's text with
 * the result's status appended.
 */
package app.ble.session;

import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.util.SeosException;

/** Fails a Seos command whose status word is not success. */
public final class CommandResultChecker {
    private CommandResultChecker() {
    }

    public static void check(CommandResult result, String message) {
        if (!result.isSuccess()) {
            throw new SeosException(message + result.status());
        }
    }

    /**
     * Behaves exactly like check.
     */
    public static void checkResult(CommandResult result, String message) {
        check(result, message);
    }
}
