/*
 * Immutable list of ThingPermission entries assembled through Builder; withPermissions can be
 * called more than once, appends each time and keeps duplicates.
 */
package com.assaabloy.stg.aadcp.thingrpc.deleg;

import java.util.ArrayList;
import java.util.List;

public final class ThingPermissions {
    private final List<ThingPermission> permissions;

    private ThingPermissions(List<ThingPermission> permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns a new list on each call; the entries themselves are shared.
     */
    public List<ThingPermission> getPermissions() {
        return new ArrayList<>(permissions);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<ThingPermission> permissions = new ArrayList<>();

        Builder() {
        }

        public Builder withPermissions(List<ThingPermission> permissions) {
            this.permissions.addAll(permissions);
            return this;
        }

        public ThingPermissions build() {
            // A copy is handed over, so permissions added to the builder later leave this result
            // unchanged.
            return new ThingPermissions(new ArrayList<>(permissions));
        }
    }
}
