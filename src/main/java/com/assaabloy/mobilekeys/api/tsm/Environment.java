package com.assaabloy.mobilekeys.api.tsm;

/** A key-provisioning server the endpoint talks to. */
public interface Environment {
    String code();

    String displayName();

    String url();

    String host();

    String publicKey();
}
