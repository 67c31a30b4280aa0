package com.assaabloy.mobilekeys.endpointApi.dto;

/** A setup message of the key-provisioning server; the subclass gives its kind. */
public abstract class SetupCommand {
    public abstract SetupCommandType type();
}
