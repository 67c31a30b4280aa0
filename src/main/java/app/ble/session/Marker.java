/*
 * Declares an empty interface with no methods, used only as a type tag.
 */
package app.ble.session;

public interface Marker { /* marker */ }
