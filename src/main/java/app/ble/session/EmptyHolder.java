/*
 * Declares a final class with no members, so its instances carry no state.
 */
package app.ble.session;

public final class EmptyHolder {
}
