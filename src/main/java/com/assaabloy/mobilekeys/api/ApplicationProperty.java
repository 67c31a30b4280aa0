package com.assaabloy.mobilekeys.api;

/** A name and value the application reports to the key-provisioning server. */
public class ApplicationProperty {
    private final String name;
    private final String value;

    public ApplicationProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }
}
