// Plain stand-in for Raygun's user info (crash-reporting service, not served).
package com.raygun.raygun4android.messages.shared;

public class RaygunUserInfo {

    private final String identifier;

    public RaygunUserInfo(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
