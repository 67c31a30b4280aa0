package com.assaabloy.mobilekeys.api.tsm;

import java.net.URI;

/**
 * A key-provisioning server the endpoint talks to. The URLs of the built-in servers come from
 * settings (system properties {@code mobilekeys.tsm.prod.url} and {@code mobilekeys.tsm.integration.url});
 * without them the server has no address.
 */
public class Environment {
    public static final Environment PROD = new Environment("PROD", "Production", 0,
            System.getProperty("mobilekeys.tsm.prod.url", ""));
    public static final Environment INTEGRATION = new Environment("INTEGRATION", "Integration", 5,
            System.getProperty("mobilekeys.tsm.integration.url", ""));
    public static final Environment NONE = new Environment("NONE", "No server", -1, "");

    private final String displayName;
    private final String description;
    private final int code;
    private final String url;
    private final String publicKey;

    public Environment(String displayName, String description, int code, String url) {
        this(displayName, description, code, url, null);
    }

    public Environment(String displayName, String description, String url) {
        this(displayName, description, -1, url, null);
    }

    /** @param publicKey the server's certificate pin ("sha256/..."), or null for none */
    public Environment(String displayName, String description, int code, String url, String publicKey) {
        this.displayName = displayName;
        this.description = description;
        this.code = code;
        this.url = url;
        this.publicKey = publicKey;
    }

    public int code() {
        return code;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    public String url() {
        return url;
    }

    public String host() {
        return url.isEmpty() ? "" : URI.create(url).getHost();
    }

    public String publicKey() {
        return publicKey;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
