/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package app.ble.session;

public interface AccessDataMarker {
}
