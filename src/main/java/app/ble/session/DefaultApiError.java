/*
 * An API error preset to ErrorKeys.Callback2.DEFAULT_ERROR, so callers pass no argument.
 */
package app.ble.session;

public final class DefaultApiError extends BaseApiError {
    public DefaultApiError() {
        super(ErrorKeys.Callback2.DEFAULT_ERROR);
    }
}
