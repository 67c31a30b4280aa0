/*
 * Rethrows any Throwable unchanged, so callers propagate it without wrapping.
 */
package app.ble.session;

public class ExceptionUtils {
    public static void sneakyThrow(Throwable th) throws Throwable {
        throw th;
    }
}
