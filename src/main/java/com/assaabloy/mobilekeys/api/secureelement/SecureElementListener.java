/*
 * Single no-argument callback reporting that the secure element changed.
 */
package com.assaabloy.mobilekeys.api.secureelement;

public interface SecureElementListener {
    void onSecureElementChange();
}
