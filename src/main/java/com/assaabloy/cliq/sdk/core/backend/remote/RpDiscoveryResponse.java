/*
 * Holds the version strings of a discovery reply in a read-only view, empty when the server listed
 * none; the view reflects the list passed in.
 */
package com.assaabloy.cliq.sdk.core.backend.remote;

import java.util.Collections;
import java.util.List;

/**
 * The protocol versions the remote programming server supports.
 */
public class RpDiscoveryResponse {
    private final List<String> versions;

    public RpDiscoveryResponse(List<String> versions) {
        this.versions = Collections.unmodifiableList(versions);
    }

    public List<String> getVersions() {
        return versions;
    }
}
