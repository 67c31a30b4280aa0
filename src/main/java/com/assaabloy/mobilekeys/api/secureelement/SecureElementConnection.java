package com.assaabloy.mobilekeys.api.secureelement;

/** The secure element that holds the Seos applet. */
public interface SecureElementConnection {
    enum UninstallResult { OK, PENDING, FAILED }

    UninstallResult uninstall(AsynchronousUninstallParameters parameters);
}
