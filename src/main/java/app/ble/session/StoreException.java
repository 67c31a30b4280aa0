/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package app.ble.session;

public class StoreException extends RuntimeException {
    public StoreException(final String s) {
        super(s);
    }
}
