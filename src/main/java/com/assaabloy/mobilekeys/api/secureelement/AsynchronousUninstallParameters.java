package com.assaabloy.mobilekeys.api.secureelement;

/** Settings of removing the applet's data without waiting for it. */
public class AsynchronousUninstallParameters {
    private final long timeoutMillis;

    public AsynchronousUninstallParameters(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long timeoutMillis() {
        return timeoutMillis;
    }
}
