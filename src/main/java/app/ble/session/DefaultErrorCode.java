/*
 * Error value carrying the default code from ErrorKeys, with no parameters.
 */
package app.ble.session;

public final class DefaultErrorCode extends BaseApiError {
    public DefaultErrorCode() {
        super(ErrorKeys.Codes.DEFAULT);
    }
}
