/*
 * Declares one method that returns a java.security.Key from its implementation.
 */
package app.ble.session;

import java.security.Key;

public interface KeyProvider {
        Key getKey();
}
