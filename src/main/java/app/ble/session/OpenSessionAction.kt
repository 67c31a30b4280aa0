package app.ble.session

import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionParameters

/**
 * Lambda wrapper for opening a secure session with explicit parameters.
 */
class OpenSessionAction(
    private val gateway: SessionGateway,
    private val parameters: SessionParameters
) : (() -> Session) {
    override fun invoke(): Session = gateway.delegate.openSession(parameters)
}
