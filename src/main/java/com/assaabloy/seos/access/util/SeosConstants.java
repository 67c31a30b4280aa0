/*
 * Holds the Seos applet AID and root OID, each built once when the class loads.
 */
package com.assaabloy.seos.access.util;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.HexUtils;

public final class SeosConstants {
    private static final byte[] SEOS_APPLET_AID = HexUtils.toBytes("A0000004400001010001");
    private static final Oid SEOS_ROOT_OID = Oid.fromDotNotation("1.3.6.1.4.1.45473");

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        // Returns a clone so callers cannot change the shared AID bytes.
        return SEOS_APPLET_AID.clone();
    }

    public static Oid getSeosRootOid() {
        // Returns the same Oid instance on every call.
        return SEOS_ROOT_OID;
    }
}
