/*
 * Wraps a Seos Oid in an Identifier, created once in the constructor, so a mobile key is known by
 * that object identifier.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Oid;

public class MobileKey {
    private final Identifier identifier;

    public MobileKey(Oid oid) {
        this.identifier = new Identifier(oid);
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public static class Identifier {
        private final Oid oid;

        public Identifier(Oid oid) {
            this.oid = oid;
        }

        public Oid oid() {
            return oid;
        }
    }
}
