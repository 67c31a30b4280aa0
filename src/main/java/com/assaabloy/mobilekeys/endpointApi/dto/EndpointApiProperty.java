package com.assaabloy.mobilekeys.endpointApi.dto;

/** Properties of the endpoint the application reports to the server. */
public enum EndpointApiProperty {
    ACCESS_TOKEN,
    PUSH_ID
}
