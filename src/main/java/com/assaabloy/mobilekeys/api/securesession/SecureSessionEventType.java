/*
 * The two lifecycle events of a secure session: opened and closed.
 */
package com.assaabloy.mobilekeys.api.securesession;

public enum SecureSessionEventType {
    SECURE_SESSION_OPENED,
    SECURE_SESSION_CLOSED
}
