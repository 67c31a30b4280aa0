package com.assaabloy.mobilekeys.endpointApi.dto;

/** The kinds of message the key-provisioning server sends during endpoint setup. */
public enum SetupCommandType {
    PERSONALIZE,
    CDM,
    POLL,
    AKE
}
