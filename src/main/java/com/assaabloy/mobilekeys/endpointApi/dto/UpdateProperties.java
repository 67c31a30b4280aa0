package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.Map;

/** The body of a property update sent to the key-provisioning server. */
public class UpdateProperties {
    private Map<EndpointApiProperty, String> properties;

    public UpdateProperties withProperties(Map<EndpointApiProperty, String> properties) {
        this.properties = properties;
        return this;
    }
}
