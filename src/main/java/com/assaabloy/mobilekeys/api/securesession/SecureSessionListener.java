/*
 * Callbacks that receive the secure session that opened or closed.
 */
package com.assaabloy.mobilekeys.api.securesession;

public interface SecureSessionListener {
    void secureSessionOpened(SeosSecureSession session);

    void secureSessionClosed(SeosSecureSession session);
}
