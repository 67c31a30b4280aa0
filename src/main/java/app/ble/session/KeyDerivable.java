package app.ble.session;

import java.security.Key;

/** A key that gives access to the JCA key it wraps. */
public interface KeyDerivable {
    Key getKey();
}
