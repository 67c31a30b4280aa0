/*
 * Error type that carries the fixed CODE_A key from ErrorKeys.Callback2.
 */
package app.ble.session;

public final class ApiErrorA extends BaseApiError {
	public ApiErrorA() {
		super(ErrorKeys.Callback2.CODE_A);
	}
}
