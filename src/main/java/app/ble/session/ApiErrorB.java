/*
 * Error type that carries the fixed CODE_B key from ErrorKeys.Callback2.
 */
package app.ble.session;

public final class ApiErrorB extends BaseApiError {
    public ApiErrorB() {
        super(ErrorKeys.Callback2.CODE_B);
    }
}
