/*
 * Holds a KeyPermission together with AuthenticationKeysetFlags; both final fields are set once in
 * the constructor and are only read back through the getters.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.KeyPermission;

public class KeyAccess {
    private final KeyPermission permission;
    private final AuthenticationKeysetFlags flags;

    public KeyAccess(KeyPermission permission, AuthenticationKeysetFlags flags) {
        this.permission = permission;
        this.flags = flags;
    }


    public AuthenticationKeysetFlags getFlags() {
        return flags;
    }

    public KeyPermission getPermission() {
        return permission;
    }
}
