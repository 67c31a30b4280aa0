/*
 * Wraps a SeosSecureSession in a SecureSessionEvent of type opened or closed; the two builders
 * differ only in the event type.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.securesession.SecureSessionEvent
import com.assaabloy.mobilekeys.api.securesession.SecureSessionEventType
import com.assaabloy.mobilekeys.api.securesession.SeosSecureSession

/**
 * Builds the secure-session events; each event gets a new [SessionEventSource].
 */
fun secureSessionClosed(secureSession: SeosSecureSession): SecureSessionEvent =
    SecureSessionEvent(
        SessionEventSource(),
        SecureSessionEventType.SECURE_SESSION_CLOSED,
        secureSession,
    )

/**
 * Same shape as secureSessionClosed, with SECURE_SESSION_OPENED as the type.
 */
fun secureSessionOpened(secureSession: SeosSecureSession): SecureSessionEvent =
    SecureSessionEvent(
        SessionEventSource(),
        SecureSessionEventType.SECURE_SESSION_OPENED,
        secureSession,
    )
