/*
 * Declares no methods; it only names a type.
 */
package app.ble.session;

public interface SecureChannelSpec {
}
